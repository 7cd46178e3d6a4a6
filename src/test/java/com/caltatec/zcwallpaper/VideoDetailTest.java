/*
 * Drives VideoWPInfoActivity against the local API server. It covers in-place playback with pause,
 * resume and replay, the sound switch, and the download into the video folder and database. It
 * also covers setting the live wallpaper, sharing to QQ, the settings link, and the fallback when
 * the preview address fails. Robolectric's media player is given fake media for the item's URLs,
 * and a create listener collects each player so the test can read its state.
 */
package com.caltatec.zcwallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.caltatec.zcwallpaper.activity.VideoWPInfoActivity;
import com.caltatec.zcwallpaper.activity.VideoWPSettingActivity;
import com.caltatec.zcwallpaper.database.WallpaperDao;
import com.caltatec.zcwallpaper.model.WallpaperItem;
import com.caltatec.zcwallpaper.util.PathHelper;
import com.caltatec.zcwallpaper.util.WallpaperConfig;

import java.io.File;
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
public class VideoDetailTest {

    /** Makes our service the live wallpaper, as the system chooser would. */
    static void ourWallpaperSet() throws Exception {
        // WallpaperManager.setWallpaperComponent requires this permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(RuntimeEnvironment.getApplication())
                .setWallpaperComponent(new ComponentName(RuntimeEnvironment.getApplication(), LiveWallpaperService.class));
    }

    static int lastAction() {
        // At least one broadcast must have been sent; otherwise the last index is -1 and get
        // throws.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        // Returns -1 for any other action, or when the extra is absent.
        return "com.caltatec.zcwallpaper.chb".equals(last.getAction()) ? last.getIntExtra("action", -1) : -1;
    }

    @Test
    public void videoDetail() throws Exception {
        Ui.server();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener records each player's shadow in creation order, so players.get(0) is the
        // first player the screen creates.
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));
        WallpaperItem item = new WallpaperItem();
        item.setId("102");
        item.setThumbUrl("视频壁纸2");
        item.setPath("files/blue.png");
        item.setVideoPath("files/teal.mp4");
        item.setAdUrl("files/teal.mp4");
        // MediaInfo(2000, 100) gives the preview address a 2000 ms duration and a 100 ms
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item.getFullAdUrl()), new ShadowMediaPlayer.MediaInfo(2000, 100));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoWPInfoActivity.class).putExtra("wpInfo", item);
        Activity a = Robolectric.buildActivity(VideoWPInfoActivity.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        // The screen is ready once its background has been replaced by the loaded bitmap.
        assertTrue(Ui.waitUntil(() -> a.findViewById(R.id.rl_main).getBackground() instanceof BitmapDrawable, 10));

        // play in place, pause and resume by tapping the video, play again after the end
        Ui.tap(Ui.find(root, "@iv_play"));
        // Playback is under way once the 缓冲中... text goes away, after the 100 ms preparation.
        assertTrue(Ui.waitUntil(() -> Ui.find(root, "缓冲中...") == null, 5));
        ShadowMediaPlayer player = players.get(0);
        assertTrue(player.isReallyPlaying());
        Ui.tap(Ui.find(root, "@video_view"));
        assertFalse(player.isReallyPlaying());
        assertNotNull(Ui.find(root, "@iv_play"));
        Ui.tap(Ui.find(root, "@video_view"));
        assertTrue(player.isReallyPlaying());
        // The play icon comes back when the 2000 ms clip ends, which the simulated looper time
        // reaches within the wait.
        assertTrue(Ui.waitUntil(() -> Ui.find(root, "@iv_play") != null, 5));
        Ui.tap(Ui.find(root, "@iv_play"));
        assertTrue(player.isReallyPlaying());

        // sound: off at first, a tap turns it on and saves it
        assertEquals(0f, player.getLeftVolume(), 0);
        Ui.tap(Ui.find(root, "@iv_voice_close"));
        assertEquals(1f, player.getLeftVolume(), 0);
        assertTrue(WallpaperConfig.loadSettings(a).isVoice());
        assertNotNull(Ui.find(root, "@iv_voice_open"));

        // download with progress, into the video folder and the database; a signed-in user's download counts
        StaticViewerTest.signIn("t9video");
        // StaticViewerTest helpers sign a user in and read the download count for category 31 and
        // item 102.
        int before = StaticViewerTest.downloads("31", "102");
        Ui.tap(Ui.find(root, "@rl_download"));
        // The 0% progress text shows while the request waits in the queue, since nothing fetches
        // it until runDownloads.
        assertTrue(Ui.waitUntil(() -> Ui.find(root, "下载中0%") != null, 2));
        Ui.runDownloads();
        assertTrue(Ui.waitUntil(() -> Ui.find(root, "设为动态壁纸") != null, 5));
        File video = new File(PathHelper.getVideoDirectory(), "teal.mp4");
        assertTrue(video.length() > 0);
        assertTrue(WallpaperDao.exists(a, "102"));
        // The count must rise by exactly one.
        assertTrue(Ui.waitUntil(() -> StaticViewerTest.downloads("31", "102") == before + 1, 5));

        // set as live wallpaper: the system chooser for our service, then a reload once ours is set
        Ui.tap(Ui.find(root, "设为动态壁纸"));
        // While another wallpaper is active, the tap saves the video path and opens the system
        // chooser for the app's service.
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(LiveWallpaperService.class.getName(), ((ComponentName) chooser
                .getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)).getClassName());
        assertEquals(video.getPath(), WallpaperConfig.loadSettings(a).getVideoPath());
        ourWallpaperSet();
        Ui.tap(Ui.find(root, "设为动态壁纸"));
        // Once the app's service is the live wallpaper, the tap instead broadcasts action 112,
        // toasts and opens no chooser.
        assertEquals(112, lastAction());
        assertEquals("设置成功,快回桌面看看效果吧！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        // share sheet to QQ
        Ui.tap(Ui.find(root, "@iv_share"));
        assertTrue(Ui.waitUntil(() -> Ui.find(root, "QQ") != null, 2));
        Ui.tap(Ui.find(root, "@iv_share_qq"));
        // The QQ share screen starts later, so the test waits for it before reading its
        // key_action.
        assertTrue(Ui.waitUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null, 2));
        assertEquals("action_share_qq", shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("key_action"));
        // The share sheet closes after a choice is made.
        assertNull(Ui.find(root, "QQ"));

        // settings link
        Ui.tap(Ui.find(root, "@iv_setting"));
        assertTrue(Ui.next() instanceof VideoWPSettingActivity);
    }

    /** A preview address that doesn't answer is told to the user, and the HD address plays instead. */
    @Test
    public void previewAddressChecked() throws Exception {
        Ui.server();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));
        WallpaperItem item = new WallpaperItem();
        item.setId("103");
        item.setThumbUrl("视频壁纸3");
        item.setPath("files/blue.png");
        item.setVideoPath("files/magenta.mp4");
        item.setAdUrl("files/none.mp4");
        // The preview address names a file the server lacks. Media info is registered for the HD
        // address so the fallback can play.
        DataSource full = DataSource.toDataSource(item.getFullVideoPath());
        ShadowMediaPlayer.addMediaInfo(full, new ShadowMediaPlayer.MediaInfo(2000, 100));
        // the host player opens the preview too, so the check's message is the screen's only one
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item.getFullAdUrl()), new ShadowMediaPlayer.MediaInfo(2000, 100));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoWPInfoActivity.class).putExtra("wpInfo", item);
        Activity a = Robolectric.buildActivity(VideoWPInfoActivity.class, intent).setup().get();
        Ui.tap(Ui.find(a.getWindow().getDecorView(), "@iv_play"));
        // The first player must end up on the HD source and be playing within 5 s.
        assertTrue(Ui.waitUntil(() -> full.equals(players.get(0).getDataSource()) && players.get(0).isReallyPlaying(), 5));
        assertEquals("视频预览地址异常，改用高清地址播放", ShadowToast.getTextOfLatestToast());
    }
}
