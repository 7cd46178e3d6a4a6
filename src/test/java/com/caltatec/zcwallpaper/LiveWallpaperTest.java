/*
 * Runs the live wallpaper engine against ShadowMediaPlayer and steers it with broadcasts on the
 * app's action. It also covers the sound settings screen and the package check. Videos must be
 * registered with ShadowMediaPlayer before the engine is created. Each new player's shadow is
 * collected in players, so a test can inspect the engine's player.
 */
package com.caltatec.zcwallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.ToggleButton;

import com.caltatec.zcwallpaper.activity.VideoWPSettingActivity;
import com.caltatec.zcwallpaper.util.WallpaperConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {

    /**
     * Filled in creation order by the create listener, so index 0 is the first player the engine
     * made.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    /** The system showing our wallpaper: the service, its engine and its surface. */
    private WallpaperService.Engine engine(String... videos) {
        // Each path gets a 3000 ms duration and zero preparation delay, so it prepares at once.
        for (String video : videos) ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));
        // onCreate runs before onSurfaceCreated, the order the system uses, so the engine has a
        // holder when the surface arrives.
        WallpaperService.Engine engine = Robolectric.buildService(LiveWallpaperService.class).create().get().onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        return engine;
    }

    private static void send(int action) {
        // The broadcast carries an int action extra, and its effect on the player is asserted by
        // the callers.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.caltatec.zcwallpaper.chb").putExtra("action", action));
        Ui.settle(1);
    }

    @Test
    public void playsTheSavedVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WallpaperConfig.saveVideoPath(app, "/sdcard/a.mp4");
        WallpaperConfig.saveVoice(app, true);
        WallpaperService.Engine engine = engine("/sdcard/a.mp4", "/sdcard/b.mp4");
        ShadowMediaPlayer player = players.get(0);
        assertEquals(DataSource.toDataSource("/sdcard/a.mp4"), player.getDataSource());
        assertTrue(player.isReallyPlaying());
        assertEquals(1f, player.getLeftVolume(), 0);
        // After 4 s, longer than the 3000 ms clip, the player is still playing, so playback loops.
        Ui.settle(4);
        assertTrue("loops", player.isReallyPlaying());

        // Action 110 is followed by volume 0, and 111 by full volume again.
        send(110);
        assertEquals(0f, player.getLeftVolume(), 0);
        send(111);
        assertEquals(1f, player.getLeftVolume(), 0);

        // Hiding the wallpaper pauses the player and showing it resumes the same player.
        engine.onVisibilityChanged(false);
        assertFalse(player.isReallyPlaying());
        engine.onVisibilityChanged(true);
        assertTrue(player.isReallyPlaying());

        // The new path and sound setting are only saved here. Action 112 makes the engine reread
        // both, so the same player switches to b.mp4, keeps playing and stays muted.
        WallpaperConfig.saveVideoPath(app, "/sdcard/b.mp4");
        WallpaperConfig.saveVoice(app, false);
        send(112);
        assertEquals(DataSource.toDataSource("/sdcard/b.mp4"), player.getDataSource());
        assertTrue(player.isReallyPlaying());
        assertEquals(0f, player.getLeftVolume(), 0);

        // Losing the surface releases the player to END.
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        send(111); // sound switched with no surface: the next surface reads the setting
    }

    @Test
    public void wallpaperSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity a = Robolectric.buildActivity(VideoWPSettingActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        ToggleButton toggle = a.findViewById(R.id.toggle_button);
        // With no saved sound setting, the screen starts with sound shown off and the toggle
        // unchecked.
        assertNotNull(Ui.find(root, "已关闭"));
        assertFalse(toggle.isChecked());

        Ui.tap(Ui.find(root, "壁纸声音"));
        assertNotNull(Ui.find(root, "已开启"));
        assertTrue(toggle.isChecked());
        assertTrue(WallpaperConfig.loadSettings(app).isVoice());
        // Switching sound on saves it and broadcasts 111, and switching off broadcasts 110, the
        // same codes the engine reacts to above.
        assertEquals(111, VideoDetailTest.lastAction());
        Ui.tap(Ui.find(root, "壁纸声音"));
        assertFalse(WallpaperConfig.loadSettings(app).isVoice());
        assertEquals(110, VideoDetailTest.lastAction());

        Ui.tap(Ui.find(root, "壁纸失效？重新设置"));
        // With no saved video path, the reset button only shows a toast and starts nothing.
        assertEquals("您还未设置过本软件的视频壁纸，请设置过之后再来！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        WallpaperConfig.saveVideoPath(app, "/sdcard/a.mp4");
        // A fresh activity is built so it reads the path saved just above.
        a = Robolectric.buildActivity(VideoWPSettingActivity.class).setup().get();
        Ui.tap(Ui.find(a.getWindow().getDecorView(), "壁纸失效？重新设置"));
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void isWallpaperPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VideoDetailTest.ourWallpaperSet();
        // The check must accept this package and refuse any other name.
        assertTrue(WallpaperConfig.isWallpaperPackage(app, app.getPackageName()));
        assertFalse(WallpaperConfig.isWallpaperPackage(app, "com.other"));
    }
}
