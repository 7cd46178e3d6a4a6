package com.caltatec.zcwallpaper.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.caltatec.zcwallpaper.R;
import com.umeng.analytics.MobclickAgent;

public class CopyrightActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout navigationContainer;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // The navigation container is the only view registered with this listener, and a tap
        // finishes the activity.
        switch (v.getId()) {
            case R.id.rl_navigation_container:
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on the analytics library's debug mode before the layout is set.
        MobclickAgent.setDebugMode(true);
        setContentView(R.layout.activity_copyright);
        navigationContainer = (RelativeLayout)findViewById(R.id.rl_navigation_container);
        navigationContainer.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page record under the same name that onResume starts it with.
        MobclickAgent.onPageEnd("CopyrightActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("CopyrightActivity");
    }
}
