/*
 * Settings screen for the video wallpaper, opened from the info screen. It lets the user turn
 * wallpaper sound on or off and re-open the system live-wallpaper chooser. WallpaperSettings is
 * loaded once in onCreate to set the toggle and to decide whether the chooser may be opened.
 * Toggle changes go straight to WallpaperConfig.setVoiceAndNotify, while the loaded settings
 * object itself is not updated.
 */
package com.caltatec.zcwallpaper.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.media.util.ToastUtils;
import com.caltatec.zcwallpaper.LiveWallpaperService;
import com.caltatec.zcwallpaper.R;
import com.caltatec.zcwallpaper.model.WallpaperSettings;
import com.caltatec.zcwallpaper.util.WallpaperConfig;
import com.umeng.analytics.MobclickAgent;

public class VideoWPSettingActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout settingContainer;
    private TextView statusTextView;
    private ToggleButton toggleButton;
    private RelativeLayout failContainer;
    private RelativeLayout navigationContainer;


    /**
     * Marks the system chooser request so onActivityResult shows the success toast only for that
     * result.
     */
    private static final int REQUEST_CODE = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                ToastUtils.showToast("设置成功,快回桌面看看效果吧！");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_navigation_container:
                finish();
                break;
            case R.id.rl_setting_container:

                // Reads the toggle's current checked state and writes the opposite both to the
                // view and to storage; showVoiceState keeps the button and its label in step.
                boolean isVoice = toggleButton.isChecked();
                if (isVoice) {
                    showVoiceState(false);
                    WallpaperConfig.setVoiceAndNotify(getApplicationContext(), false);
                } else {
                    showVoiceState(true);
                    WallpaperConfig.setVoiceAndNotify(getApplicationContext(), true);
                }
                break;
            case R.id.rl_fail_container:

                // Uses the settings snapshot taken in onCreate, and opens the chooser only when
                // that snapshot holds a saved video path.
                if (settings.getVideoPath().equals("")) {
                    ToastUtils.showToast("您还未设置过本软件的视频壁纸，请设置过之后再来！");
                }else{
                    try {
                        Intent intentSys = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);

                        // Presets the chooser to LiveWallpaperService so the user only has to
                        // confirm; a device without the chooser gets a failure toast instead.
                        intentSys.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this,
                                LiveWallpaperService.class));
                        startActivityForResult(intentSys, REQUEST_CODE);

                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showToast("壁纸设置失败");
                    }
                }
                break;
            default:
                break;
        }
    }

    private WallpaperSettings settings;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        MobclickAgent.setDebugMode(true);
        setContentView(R.layout.activity_video_wpsetting);

        navigationContainer= (RelativeLayout) findViewById(R.id.rl_navigation_container);
        settingContainer= (RelativeLayout) findViewById(R.id.rl_setting_container);
        failContainer= (RelativeLayout) findViewById(R.id.rl_fail_container);
        statusTextView= (TextView) findViewById(R.id.tv_open_close);
        toggleButton= (ToggleButton) findViewById(R.id.toggle_button);

        navigationContainer.setOnClickListener(this);
        settingContainer.setOnClickListener(this);
        failContainer.setOnClickListener(this);

        // Kept as a field because the fail row reads its video path later; the sound state shown
        // here comes from this same load.
        settings = WallpaperConfig.loadSettings(getApplicationContext());
        showVoiceState(settings.isVoice());
    }

    /**
     * 开启或关闭声音的开关
     * @param voice
     */
    private void showVoiceState(boolean voice){
        if (voice) {
            toggleButton.setChecked(true);
            statusTextView.setText(getResources().getString(R.string.open_str));
        } else {
            toggleButton.setChecked(false);
            statusTextView.setText(getResources().getString(R.string.close_str));
        }
    }

    @Override
    protected void onPause() {

        super.onPause();

        MobclickAgent.onPageEnd("VideoWPSettingActivity");
        MobclickAgent.onPause(this);


    }

    @Override
    protected void onResume() {

        super.onResume();

        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("VideoWPSettingActivity");

    }
}
