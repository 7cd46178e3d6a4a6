/*
 * Drives the app's first launch and its start after boot. It checks which permissions the splash
 * requests, and which activities and service get started, in order.
 */
package com.caltatec.zcwallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.caltatec.zcwallpaper.activity.MainActivity;
import com.caltatec.zcwallpaper.activity.SplashActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Job 1: the app is set up, the splash asks the permissions, no ad comes and the main screen opens. */
    @Test
    public void launch() throws Exception {
        Ui.server();
        // This is asserted before any activity is built, so the image loader's setup can't depend
        // on one.
        assertTrue(com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The lists are compared in order, so reordering the requested permissions fails this
        // check.
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION),
                Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions));
        Ui.grantAsked(splash);
        Ui.settle(1);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // After granting, the splash starts MainActivity and finishes itself.
        assertTrue(splash.isFinishing());
    }

    /** Job 20: boot completed starts the main screen with isAutoStart; it starts the service and goes home. */
    @Test
    public void startOnBoot() throws Exception {
        Ui.server();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Ui.settle(1);
        // peek leaves the started intent queued for the call that follows.
        Intent started = shadowOf(app).peekNextStartedActivity();
        assertTrue(started.getBooleanExtra("isAutoStart", false));
        assertNotNull(Ui.next());
        // The auto-started main screen starts the wallpaper service by action, then sends the user
        // to the home screen.
        assertEquals("android.service.wallpaper.WallpaperService", shadowOf(app).getNextStartedService().getAction());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
