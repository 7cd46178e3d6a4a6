/*
 * Checks the update flow against the local API server. It covers the start-up and user-tab prompts
 * for version 1.1, the download with its progress dialog, the up-to-date case, and
 * ApkUpdateManager's once-per-day rule with its forced override. The prompt is recognised by its
 * 发现新版本 ：1.1 text on whatever Ui.screen returns.
 */
package com.caltatec.zcwallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.caltatec.zcwallpaper.activity.MainActivity;
import com.caltatec.zcwallpaper.util.ApkUpdateManager;
import com.config.AppState;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 15 (app update) and the rules of ApkUpdateManager.showUpdateDialog. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Before
    public void setUp() throws Exception {
        Ui.server();
        // AppState and ApkUpdateManager keep these as statics, so a previous test's values would
        // otherwise carry over.
        AppState.isLatestVersion = false;
        ApkUpdateManager.forceShow = false;
    }

    private static boolean asked(Activity activity) {
        // Waits up to 5 s. When no prompt comes, all 5 s pass before false is returned.
        return Ui.waitUntil(() -> Ui.find(Ui.screen(activity), "发现新版本 ：1.1") != null, 5);
    }

    @Test
    public void updateFromStartAndUserTab() throws Exception {
        Activity main = UserTabTest.userTab(); // the start-up dialog, put off with 稍后更新
        View root = main.getWindow().getDecorView();
        assertFalse(AppState.isLatestVersion);
        assertNotNull(Ui.find(root, "当前版本 1.0"));
        assertNotNull(Ui.find(root, "@iv_apk_new"));

        Ui.tap(Ui.find(root, "检查更新")); // asked: shown again the same day
        assertTrue(asked(main));
        Ui.tap(Ui.find(Ui.screen(main), "现在更新"));
        // A short settle lets the download start and its progress dialog appear.
        Ui.settle(1);
        Dialog progress = null;
        // The last shown dialog that holds tv_progress is taken as the progress dialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.tv_progress) != null) progress = dialog;
        }
        String shown = ((TextView) progress.findViewById(R.id.tv_progress)).getText().toString();
        // The pattern demands at least 1% with no leading zero, so progress stuck at 0% fails.
        assertTrue(shown, shown.matches("已下载 [1-9][0-9]*%"));
        // The progress dialog is the latest one, and it is expected to close once the download
        // ends.
        assertTrue(Ui.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5));
        assertNull(ShadowToast.getTextOfLatestToast()); // no download error

        // the server's placeholder APK has no signature matching the app's: not installed, deleted
        File apk = new File(Environment.getExternalStorageDirectory(), "download/zawallpaper_1.1.apk");
        assertNull(main.getPackageManager().getPackageArchiveInfo(new File("stubs/server/files/app.apk").getPath(), PackageManager.GET_SIGNATURES));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(apk.exists());
    }

    @Test
    public void latestVersionAsksNothing() throws Exception {
        // With the installed versionCode raised to 2, the start-up check is expected to find no
        // newer version.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.caltatec.zcwallpaper").versionCode = 2;
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Ui.waitUntil(() -> AppState.isLatestVersion, 10));
        View root = main.getWindow().getDecorView();
        // The user tab should then show the current-version text and no new-version badge.
        Ui.tap(Ui.find(root, "@rl_bottom_user"));
        assertTrue(Ui.waitUntil(() -> Ui.find(root, "已是最新版本 1.0") != null, 5));
        assertNull(Ui.find(root, "@iv_apk_new"));
        Ui.tap(Ui.find(root, "检查更新"));
        // Checking again only toasts; no dialog is ever created.
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void onceADayUnlessForced() throws Exception {
        // A bare Activity hosts the manager, so no other code starts an update check.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new ApkUpdateManager(host).checkUpdate();
        assertTrue(asked(host));
        Ui.tap(Ui.find(Ui.screen(host), "稍后更新"));
        // Settling lets the dismissal finish before the second manager checks.
        Ui.settle(1);

        ApkUpdateManager again = new ApkUpdateManager(host);
        again.checkUpdate();
        // A second check on the same day stays silent, even from a new manager instance.
        assertFalse(asked(host));

        // forceUpdate is private and is set by reflection. showUpdateDialog is then called
        // directly, bypassing the daily check.
        java.lang.reflect.Field force = ApkUpdateManager.class.getDeclaredField("forceUpdate");
        force.setAccessible(true);
        force.set(again, true);
        again.showUpdateDialog();
        assertTrue(asked(host));
        // A forced prompt offers no way to put the update off.
        assertNull(Ui.find(Ui.screen(host), "稍后更新"));

        // the forced download fails: the progress dialog goes and the update is asked again
        java.lang.reflect.Field url = ApkUpdateManager.class.getDeclaredField("apkUrl");
        url.setAccessible(true);
        // Appending .missing makes the server fail the request, so the download's error path runs.
        url.set(again, url.get(again) + ".missing");
        Ui.tap(Ui.find(Ui.screen(host), "现在更新"));
        assertTrue(Ui.waitUntil(() -> "网络断开，请稍候再试".equals(ShadowToast.getTextOfLatestToast()), 5));
        assertTrue(asked(host));
    }
}
