// Stand-in for the support library's AppCompatActivity: a plain Activity, whose fragment manager is the framework's.
package android.support.v7.app;

import android.app.Activity;

/**
 * No getSupportActionBar or AppCompat delegate here.
 */
public class AppCompatActivity extends Activity {
}
