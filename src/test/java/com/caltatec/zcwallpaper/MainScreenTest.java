/*
 * Checks MainActivity's start-up order, its five bottom tabs, the back-press rule and the state
 * kept across a recreation. Time sync comes first, then home is shown, and the update dialog
 * follows about two seconds later. A tab tap changes container visibility and button selection
 * together. A recreation during login must leave one fragment per container with home shown alone.
 */
package com.caltatec.zcwallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.caltatec.zcwallpaper.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** Job 2: time sync, then home; the update check 2 s later; five tabs; the service; back. */
    @Test
    public void mainScreen() throws Exception {
        Ui.server();
        // With frames paused, animations only move as the looper clock advances, so the timing
        // measured below reflects the app's own delays.
        ShadowChoreographer.setPaused(true); // frames wait for the clock: a fade-in can't jump it ahead
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The service intent uses the wallpaper service action and is restricted to this package.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("android.service.wallpaper.WallpaperService", service.getAction());
        assertEquals(app.getPackageName(), service.getPackage());

        ViewGroup home = main.findViewById(R.id.homepage_fragment_container);
        // Home is filled only after the time sync answers.
        assertTrue(Ui.waitUntil(() -> home.getChildCount() > 0, 10));
        assertTrue(home.isShown());
        long shown = SystemClock.uptimeMillis();
        assertTrue(Ui.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10));
        // More than 1900 ms pass between home appearing and the update dialog. This is the 2 s
        // delay minus the one looper step between the sync and home being seen.
        assertTrue(SystemClock.uptimeMillis() - shown > 1900); // home is seen a looper step after the sync
        assertNotNull(Ui.find(Ui.screen(main), "发现新版本 ：1.1"));
        // The update dialog is dismissed so the tab taps reach the activity.
        Ui.tap(Ui.find(Ui.screen(main), "稍后更新"));

        // Each row holds the tab's clickable area, its fragment container and its button. Home
        // comes last, after the other four.
        int[][] tabs = {
                { R.id.rl_bottom_staticwp, R.id.staticwp_fragment_container, R.id.btn_bottom_staticwp },
                { R.id.rl_bottom_videowp, R.id.videowp_fragment_container, R.id.btn_bottom_videowp },
                { R.id.rl_bottom_local_videowp, R.id.localvideowp_fragment_container, R.id.btn_bottom_local_videowp },
                { R.id.rl_bottom_user, R.id.user_fragment_container, R.id.btn_bottom_user },
                { R.id.rl_bottom_home, R.id.homepage_fragment_container, R.id.btn_bottom_home } };
        for (int[] tab : tabs) {
            Ui.tap(main.findViewById(tab[0]));
            Ui.settle(1);
            for (int[] other : tabs) {
                ViewGroup container = main.findViewById(other[1]);
                // Only the tapped tab's container is visible and only its button is selected.
                // other == tab compares row identity.
                assertEquals(other == tab, container.getVisibility() == View.VISIBLE);
                assertEquals(other == tab, main.findViewById(other[2]).isSelected());
            }
            // Every tab's container has at least one child once it has been selected.
            assertTrue(((ViewGroup) main.findViewById(tab[1])).getChildCount() > 0);
        }

        // Presses more than 2 s apart each only warn; a press within 2 s would exit the process.
        ShadowToast.reset();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        // A sleep of 2100 ms passes the 2 s window on the wall clock, which looper idling doesn't
        // advance.
        Thread.sleep(2100); // the rule reads the wall clock
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Two toasts mean both presses only warned and the process stayed alive.
        assertEquals(2, shadowOf(app).getShownToasts().size());
    }

    /** A tab picked before the time sync answers stays the only one shown. */
    @Test
    public void tabPickedBeforeSync() throws Exception {
        Ui.server();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity main = controller.get();
        // The tap lands between create and start, so the later sync answer must not switch back to
        // home.
        Ui.tap(main.findViewById(R.id.rl_bottom_staticwp)); // the looper has not run the sync's answer yet
        controller.start().resume().visible();
        assertTrue(Ui.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10));
        assertFalse(main.findViewById(R.id.homepage_fragment_container).isShown());
        assertTrue(main.findViewById(R.id.staticwp_fragment_container).isShown());
    }

    /** Recreated (e.g. rotated) during QQ login: each tab keeps one fragment, home shows alone, the login ends. */
    @Test
    public void recreatedKeepsFragmentsAndLogin() throws Exception {
        Ui.server();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The ad pager exists once home has loaded, so login starts after the sync.
        assertTrue(Ui.waitUntil(() -> controller.get().findViewById(R.id.ad_viewpager) != null, 10));
        Ui.tap(controller.get().findViewById(R.id.rl_bottom_user));
        assertTrue(Ui.waitUntil(() -> Ui.find(controller.get().getWindow().getDecorView(), "QQ登录") != null, 5));
        Ui.tap(Ui.find(controller.get().getWindow().getDecorView(), "QQ登录"));
        Ui.settle(1);
        Intent qq = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // recreate destroys the activity and builds a new one. The containers are read from the
        // new instance.
        MainActivity main = controller.recreate().get();
        ViewGroup home = main.findViewById(R.id.homepage_fragment_container), user = main.findViewById(R.id.user_fragment_container);
        // The login result goes to the new instance, and the JSON response carries the openid
        // shown later.
        shadowOf(main).callOnActivityResult(11101, Activity.RESULT_OK, new Intent().putExtra("key_response",
                "{\"openid\":\"OPENQQ5\",\"access_token\":\"t\",\"expires_in\":\"1\"}"));
        assertTrue(Ui.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10));
        // Exactly one child shows that the restored home fragment was reused, not added a second
        // time.
        assertEquals(1, home.getChildCount());
        assertTrue(home.isShown());
        assertFalse(user.isShown());
        Ui.tap(main.findViewById(R.id.rl_bottom_user));
        assertTrue(Ui.waitUntil(() -> Ui.find(user, "QQ OPENQQ5") != null, 10));
        // The user tab also holds a single fragment after recreation.
        assertEquals(1, user.getChildCount());
    }
}
