/*
 * Shows a full-screen splash ad before opening MainActivity. On Android 6.0 and later, onCreate
 * first checks phone-state, storage and fine-location permissions and requests any that are
 * missing; the ad loads only once all are granted, and a denial sends the user to this app's
 * settings page and closes the activity. The ad SDK then calls back into this activity: each tick
 * updates the skip label, presenting hides the placeholder image, and dismissal or failure lead on
 * to MainActivity. The canJump flag, shared by jumpToMain, onResume and onPause, holds back that
 * navigation until the activity is in the foreground.
 */
package com.caltatec.zcwallpaper.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.caltatec.zcwallpaper.R;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity implements SplashADListener {

    private String posId = "YOUR_GDT_POS_ID";

    private SplashAD splashAd; // 开屏广告对象
    private ViewGroup splashContainer; // 开屏广告容器
    private TextView skipView; // 跳过按钮
    private ImageView splashHolder; // 开屏默认背景图片
    public boolean canJump = false; // 开屏广告状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashContainer = (ViewGroup) this.findViewById(R.id.splash_container); // 开屏广告容器
        skipView = (TextView) findViewById(R.id.skip_view); // 跳过按钮
        splashHolder = (ImageView) findViewById(R.id.splash_holder); // 开屏默认背景图片
        findViewById(R.id.app_logo).setVisibility(View.GONE); // 开屏页的logo
        // Runtime permissions exist only from API 23, so older devices load the ad at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        } else {
            loadSplashAd(this, splashContainer, skipView, "YOUR_GDT_APP_ID", posId, this, 0);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissions() {
        // Only the missing permissions are collected, so the request asks for nothing already
        // held; with none missing the ad loads straight away.
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (lackedPermission.size() == 0) {
            loadSplashAd(this, splashContainer, skipView, "YOUR_GDT_APP_ID", posId, this, 0);
        } else {
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // The answer arrives in onRequestPermissionsResult, which loads the ad only when it
            // sees this same request code.
            requestPermissions(requestPermissions, 1024);
        }
    }

    private void loadSplashAd(Activity activity, ViewGroup container, View skipContainer, String appId,
            String posId, SplashADListener adListener, int fetchDelay) {
        // Only the constructor is called here; no other method is invoked on splashAd in this
        // class, and every later event reaches this activity through adListener.
        splashAd = new SplashAD(activity, container, skipContainer, appId, posId, adListener, fetchDelay);
    }

    /**
     * Returns false at the first denied entry; an empty results array counts as all granted.
     */
    private boolean allPermissionsGranted(int[] grantResults) {
        boolean allGranted = true;
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                allGranted = false;
                break;
            }
        }
        return allGranted;
    }

    // 开屏页屏蔽返回键和Home键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Navigates only when canJump is already true. Example: the user clicks the ad and leaves, so
     * onPause clears canJump; the ad is then dismissed, which only sets canJump to true; on
     * return, onResume sees true and calls this again, which now opens MainActivity and finishes
     * the splash.
     */
    private void jumpToMain() {
        if (canJump) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            canJump = true;
        }
    }

    @Override
    public void onADClicked() {
        Log.i("AD_DEMO", "SplashADClicked");
    }

    /**
     * 倒计时回调，返回广告还将被展示的剩余时间，并更新跳过按钮的文字。
     * 
     * @param millisUntilFinished 剩余的毫秒数
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
        // Rounds to the nearest second, so 2500 ms shows 3 and 4400 ms shows 4.
        skipView.setText(String.format("点击跳过 %d", Math.round(millisUntilFinished / 1000f)));
    }

    /**
     * 广告展示结束
     */
    @Override
    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        jumpToMain();
    }

    /**
     * 广告展示，隐藏默认背景图片
     */
    @Override
    public void onADPresent() {
        Log.i("AD_DEMO", "SplashADPresent");
        splashHolder.setVisibility(View.INVISIBLE);
    }

    /**
     * 广告加载失败回调
     * 
     * @param error 封装了错误码和错误信息的对象
     */
    @Override
    public void onNoAD(AdError error) {
        Log.i("AD_DEMO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(),
                error.getErrorMsg()));
        // A failed load ignores canJump and opens MainActivity at once.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Completes a jump held back by a dismissal that arrived while paused; the first resume
        // after onCreate finds the flag false and only sets it.
        if (canJump) {
            jumpToMain();
        }
        canJump = true;
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	canJump = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A different request code or any denial takes the else branch: the toast asks for the
        // permissions, this app's details settings open, and the splash closes without an ad or
        // MainActivity.
        if (requestCode == 1024 && allPermissionsGranted(grantResults)) {
            loadSplashAd(this, splashContainer, skipView, "YOUR_GDT_APP_ID", posId, this, 0);
        } else {
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        }
    }
}
