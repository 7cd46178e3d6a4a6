package com.caltatec.zcwallpaper.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.caltatec.zcwallpaper.R;

/**
 * A static screen that closes when the navigation container is tapped, the same as back.
 */
public class CopyrightActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout navigationContainer;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_navigation_container:
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.g.a.b.a(true);
        setContentView(R.layout.activity_copyright);
        navigationContainer = (RelativeLayout)findViewById(R.id.rl_navigation_container);
        navigationContainer.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This uses the same screen name as onResume, with the two calls made in reverse order
        // there.
        com.g.a.b.b("CopyrightActivity");
        com.g.a.b.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.g.a.b.b(this);
        com.g.a.b.a("CopyrightActivity");
    }
}
