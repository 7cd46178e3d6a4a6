/*
 * Hosts the app's five main screens, each a fragment in its own container, and switches between
 * them when HomeBottomFragment reports a tab tap. A tap hides all containers, then shows the one
 * that matches. Each fragment is added lazily the first time its tab is shown, or taken back from
 * the fragment manager after recreation. Startup requests a server time sync and starts the
 * wallpaper service. The home page first appears from onSyncFinished, which also schedules an
 * update check two seconds later.
 */
package com.caltatec.zcwallpaper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.caltatec.zcwallpaper.R;
import com.caltatec.zcwallpaper.fragment.HomeBottomFragment;
import com.caltatec.zcwallpaper.fragment.HomePageFragment;
import com.caltatec.zcwallpaper.fragment.LocalVideoFragment;
import com.caltatec.zcwallpaper.fragment.StaticWallpaperFragment;
import com.caltatec.zcwallpaper.fragment.UserFragment;
import com.caltatec.zcwallpaper.fragment.VideoTabsFragment;
import com.caltatec.zcwallpaper.util.ApkUpdateManager;
import com.caltatec.zcwallpaper.util.ServerTime;
import com.umeng.analytics.MobclickAgent;

/**
 * Implements both callbacks it relies on: ServerTime reports the finished sync, and the bottom bar
 * reports tab taps.
 */
public class MainActivity extends AppCompatActivity implements ServerTime.TimeSyncCallback, HomeBottomFragment.TabClickListener {

    /**
     * Starts at 0, so the first back press always shows the exit hint.
     */
    private long lastBackPressTime;
    /**
     * Shared by the show methods; each one begins and commits its own transaction here.
     */
    private FragmentTransaction fragmentTransaction;

    private RelativeLayout homeContainer;
    private RelativeLayout staticWpContainer;
    private RelativeLayout videoWpContainer;
    private RelativeLayout localVideoWpContainer;
    private RelativeLayout userContainer;

    private HomePageFragment homeFragment;
    private StaticWallpaperFragment staticWpFragment;
    private VideoTabsFragment videoWpFragment;
    private LocalVideoFragment localVideoWpFragment;
    private UserFragment userFragment;

    private ApkUpdateManager startupChecker;
    /**
     * Created on the main thread and used for the delayed update check; onDestroy clears anything
     * still pending.
     */
    private final Handler handler = new Handler();

    /**
     * setPackage limits the implicit WallpaperService intent to this app's own package.
     */
    private void startWallpaperService() {
        Intent intent = new Intent();
        intent.setAction("android.service.wallpaper.WallpaperService");
        intent.setPackage(getPackageName());
        startService(intent);
    }

    /**
     * Adds the fragment only when none exists yet. commitAllowingStateLoss lets the add proceed
     * even after state was saved, though the add may then be lost if the activity is restored.
     */
    private void showHomeFragment() {
        if (homeFragment == null) {
            homeFragment = new HomePageFragment();
            fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.homepage_fragment_container, homeFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }

        homeContainer.setVisibility(View.VISIBLE);
    }
    /**
     * Only the container is hidden; the fragment stays added and keeps its state for the next
     * visit.
     */
    private void hideHomeFragment() {
        homeContainer.setVisibility(View.GONE);
    }

    /**
     * Follows the same lazy add-then-show pattern as showHomeFragment, in its own container.
     */
    private void showStaticWpFragment() {
        if (staticWpFragment == null) {
            staticWpFragment = new StaticWallpaperFragment();
            fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.staticwp_fragment_container, staticWpFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }

        staticWpContainer.setVisibility(View.VISIBLE);
    }
    private void hideStaticWpFragment() {
        staticWpContainer.setVisibility(View.GONE);
    }

    private void showVideoWpFragment() {
        if (videoWpFragment == null) {
            videoWpFragment = new VideoTabsFragment();
            fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.videowp_fragment_container, videoWpFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }

        videoWpContainer.setVisibility(View.VISIBLE);
    }
    private void hideVideoWpFragment() {
        videoWpContainer.setVisibility(View.GONE);
    }

    private void showLocalVideoWpFragment() {
        if (localVideoWpFragment == null) {
            localVideoWpFragment = new LocalVideoFragment();
            fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.localvideowp_fragment_container, localVideoWpFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }

        localVideoWpContainer.setVisibility(View.VISIBLE);
    }
    private void hideLocalVideoWpFragment() {
        localVideoWpContainer.setVisibility(View.GONE);
    }

    private void showUserFragment() {
        if (userFragment == null) {
            userFragment = new UserFragment();
            fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.user_fragment_container, userFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }

        userContainer.setVisibility(View.VISIBLE);
    }
    private void hideUserFragment() {
        userContainer.setVisibility(View.GONE);
    }

    /**
     * Run before each tab switch, so exactly one container is visible afterwards for the five
     * known ids; any other id leaves all of them hidden.
     */
    private void hideAllFragments() {
        hideHomeFragment();
        hideStaticWpFragment();
        hideVideoWpFragment();
        hideLocalVideoWpFragment();
        hideUserFragment();
    }

    /**
     * Example: presses at 10000 and 11500 ms are 1500 ms apart, which is not over 2000, so the
     * second one exits. A press at 12500 after one at 10000 only shows the hint again and restarts
     * the window.
     */
    private void handleBackPress() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // Ends the whole process, not only this activity.
            System.exit(0);
        }
    }

    @Override
    public void onTabClick(int tabId) {
        hideAllFragments();
        switch (tabId) {
            case R.id.rl_bottom_home:
                showHomeFragment();
                break;
            case R.id.rl_bottom_staticwp:
                showStaticWpFragment();
                break;
            case R.id.rl_bottom_videowp:
                showVideoWpFragment();
                break;
            case R.id.rl_bottom_local_videowp:
                showLocalVideoWpFragment();
                break;
            case R.id.rl_bottom_user:
                showUserFragment();
                break;
            default:
                break;
        }
    }

    /**
     * 时间校准完成回调
     */
    @Override
    public void onSyncFinished() {
        Logger.d("获取服务器时间完成：" + ServerTime.synced);
        // Home is first shown here, so the screen stays empty until the time sync reports back,
        // unless the user has picked another tab by then (that tap hid the home container).
        if (homeContainer.getVisibility() == View.VISIBLE) {
            showHomeFragment();
        }

        // The update check runs 2 * 1000 = 2000 ms after the sync result;
        // removeCallbacksAndMessages in onDestroy drops it if the activity goes first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startupChecker = new ApkUpdateManager(MainActivity.this);
                startupChecker.checkUpdate();
            }
        }, 2 * 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with request code 11101 are passed on to the user fragment's QQ handler.
        if (requestCode == 11101) {
            userFragment.handleQqResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.setDebugMode(true);
        setContentView(R.layout.activity_main);

        homeContainer = (RelativeLayout) findViewById(R.id.homepage_fragment_container);
        staticWpContainer = (RelativeLayout) findViewById(R.id.staticwp_fragment_container);
        videoWpContainer = (RelativeLayout) findViewById(R.id.videowp_fragment_container);
        localVideoWpContainer = (RelativeLayout) findViewById(R.id.localvideowp_fragment_container);
        userContainer = (RelativeLayout) findViewById(R.id.user_fragment_container);
        // A recreated activity gets its fragments back in their containers; they are taken up
        // here so that none is added a second time.
        homeFragment = (HomePageFragment) getFragmentManager().findFragmentById(R.id.homepage_fragment_container);
        staticWpFragment = (StaticWallpaperFragment) getFragmentManager().findFragmentById(R.id.staticwp_fragment_container);
        videoWpFragment = (VideoTabsFragment) getFragmentManager().findFragmentById(R.id.videowp_fragment_container);
        localVideoWpFragment = (LocalVideoFragment) getFragmentManager().findFragmentById(R.id.localvideowp_fragment_container);
        userFragment = (UserFragment) getFragmentManager().findFragmentById(R.id.user_fragment_container);

        //获取服务器时间
        ServerTime.syncServerTime(this);
        // Started right after the sync request, without waiting for onSyncFinished.
        startWallpaperService();
        //开机启动
        if (getIntent().getBooleanExtra("isAutoStart", false)) {
            // For an isAutoStart launch, the home screen is opened on top, so this activity stays
            // behind it.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending update check so it cannot run against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is handled and consumed here, so the default
        // back handling never finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            handleBackPress();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page and session calls pair with those in onResume, so each visit is recorded once.
        MobclickAgent.onPageEnd("MainActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("MainActivity");
    }
}
