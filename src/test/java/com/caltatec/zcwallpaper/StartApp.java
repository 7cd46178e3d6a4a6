/*
 * Launches the app from the splash screen, grants what it asks for and moves to the activity it
 * opens. It then replays the taps named in the zc.taps property. Each label is looked up on the
 * current screen. An activity that a tap opens is pushed onto a local back stack, and the previous
 * one is popped back once the current one finishes. After every step, show draws the window to a
 * numbered PNG and prints its texts, plus those of a dialog when one is up.
 */
package com.caltatec.zcwallpaper;

import android.app.Activity;
import android.view.View;

import com.caltatec.zcwallpaper.activity.SplashActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the app from its launcher to the home tab, then taps what
 * -Dzc.taps names (texts or @id names, comma-separated; "back" leaves a screen), printing the
 * texts of each screen and drawing it to target/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Ui.server();
        // The host's media player: every video plays, 10 s long.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(10000, 500));
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Ui.grantAsked(activity);
        Ui.settle(1);
        // Ui.next gives the activity the splash started; the taps begin on that screen.
        activity = Ui.next();
        Ui.settle(6);
        show(activity, 0);
        String taps = System.getProperty("zc.taps", "");
        int step = 1;
        java.util.ArrayDeque<Activity> back = new java.util.ArrayDeque<>();
        // An empty property gives no taps, because splitting "" would yield one empty label.
        for (String tap : taps.isEmpty() ? new String[0] : taps.split(",")) {
            if (tap.equals("back")) {
                activity.onBackPressed();
            } else {
                View view = Ui.find(Ui.screen(activity), tap.trim());
                if (view == null) {
                    System.out.println("== not on screen: " + tap);
                    // An unknown label skips the step without a screenshot; step is only
                    // incremented after show, so the file numbers stay consecutive.
                    continue;
                }
                Ui.tap(view);
                Ui.settle(2);
                // Downloads queued by the tap are run before looking for an opened activity.
                Ui.runDownloads();
                Activity opened = Ui.next();
                if (opened != null) {
                    back.push(activity);
                    activity = opened;
                }
            }
            // After back, or after a tap that closes the screen, the previous activity comes back
            // into focus, as long as one was pushed.
            if (activity.isFinishing() && !back.isEmpty()) activity = back.pop();
            Ui.settle(4);
            show(activity, step++);
        }
    }

    private static void show(Activity activity, int step) throws Exception {
        View window = activity.getWindow().getDecorView();
        File file = new File("target/screen-" + step + ".png");
        Ui.png(window, file);
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")");
        for (String text : Ui.texts(window)) System.out.println("   " + text);
        // A shown dialog makes Ui.screen differ from the decor view. The PNG holds only the decor
        // view, so the dialog's texts are printed separately.
        if (Ui.screen(activity) != window) {
            System.out.println("== dialog");
            for (String text : Ui.texts(Ui.screen(activity))) System.out.println("   " + text);
        }
    }
}
