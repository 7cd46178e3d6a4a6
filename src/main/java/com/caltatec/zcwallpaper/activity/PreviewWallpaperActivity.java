/*
 * Shows a local image file full screen and returns the user's choice to the calling screen:
 * tapping the picture means do not set it, and tapping the button means set it. Both paths finish
 * with result code 520 and a boolean extra under the key isSeeting.
 */
package com.caltatec.zcwallpaper.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.caltatec.zcwallpaper.R;

import java.io.File;

public class PreviewWallpaperActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView wallpaperView;
    private Button settingButton;

    /**
     * Filled from the imgPath extra; when that is null or empty, the image view keeps whatever its
     * layout gives it.
     */
    private String imagePath = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏显示
        setContentView(R.layout.activity_preview_wallpaper);
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("imgPath");
        wallpaperView = (ImageView) findViewById(R.id.iv_static_wallpaper);
        settingButton = (Button) findViewById(R.id.btn_setting);
        wallpaperView.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        if (imagePath != null && !imagePath.equals("")) {
            File file = new File(imagePath);
            // The path is treated as a file on this device and loaded through a file Uri.
            Uri uri = Uri.fromFile(file);
            wallpaperView.setImageURI(uri);
        }
    }

    /**
     * The result uses the custom code 520, not RESULT_OK, so the caller must check for that value.
     */
    private void finishWithResult(boolean setAsWallpaper) {
        Intent data = new Intent();
        data.putExtra("isSeeting", setAsWallpaper);
        setResult(520, data);
        finish();
    }

    @Override
    public void onClick(View v) {//检查是否需要设置壁纸
        switch (v.getId()) {
            case R.id.iv_static_wallpaper:
                finishWithResult(false);
                break;
            case R.id.btn_setting:
                finishWithResult(true);
                break;
            default:
                break;
        }
    }
}
