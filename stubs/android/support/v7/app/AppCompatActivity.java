// Stand-in for the support library's AppCompatActivity: a plain Activity whose c_() gives its fragment manager.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.b.n;

public class AppCompatActivity extends Activity {
    private n fragmentManager;

    // getSupportFragmentManager
    public n c_() {
        if (fragmentManager == null) fragmentManager = new n(getFragmentManager());
        return fragmentManager;
    }
}
