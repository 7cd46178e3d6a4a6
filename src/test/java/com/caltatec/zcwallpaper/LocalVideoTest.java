/*
 * Follows a local video from the MediaStore list to its detail screen: thumbnail, playback, pause
 * by tapping, muting, and setting it as the live wallpaper. It also covers the failure paths when
 * no media info exists. Store answers every query with one fixed row. The metadata, frame and
 * media player registrations for PATH must all be in place before MainActivity is built.
 */
package com.caltatec.zcwallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore.Video.Media;
import android.view.View;
import android.widget.ImageView;

import com.caltatec.zcwallpaper.activity.LocalVideoWPInfoActivity;
import com.caltatec.zcwallpaper.activity.MainActivity;
import com.caltatec.zcwallpaper.util.WallpaperConfig;
import com.media.util.VideoThumbnailUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LocalVideoTest {

    /**
     * Used as the row's DATA column and as the key for every shadow registration, so these must
     * stay equal.
     */
    static final String PATH = "/sdcard/DCIM/beach.mp4";

    /** The device's MediaStore with one video. */
    public static class Store extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {Media._ID, Media.TITLE, Media.ALBUM, Media.ARTIST,
                    Media.DISPLAY_NAME, Media.MIME_TYPE, Media.DATA, Media.DURATION, Media.SIZE});
            // Size 1572864 bytes is 1.5 × 1048576, shown as 1.5M. The title is cut to its first
            // ten characters in the list.
            c.addRow(new Object[] {7, "beach at sunset", "Camera", null, "beach.mp4", "video/mp4", PATH, 4000, 1572864});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void localVideos() throws Exception {
        Ui.server();
        Robolectric.setupContentProvider(Store.class, "media");
        ShadowMediaMetadataRetriever.addMetadata(PATH, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(PATH, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(PATH, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        // 2,000,000 µs is half of the 4000 ms duration given above.
        ShadowMediaMetadataRetriever.addFrame(PATH, 2000000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));
        // The player opens the video as a Uri on a context, so the media info is keyed on that
        // data source, not on the plain path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(PATH)), new ShadowMediaPlayer.MediaInfo(4000, 0));

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.getWindow().getDecorView();
        assertTrue(Ui.waitUntil(() -> Ui.find(home, "最新壁纸") != null, 10));
        Ui.tap(Ui.find(home, "本地视频"));
        Ui.settle(1);
        View cell = Ui.find(home, "@ll_img_container");
        // The cell shows the shortened title and the size label, in that order.
        assertEquals(Arrays.asList("beach at s", "1.5M"), Ui.texts(cell));
        Bitmap thumb = ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.iv_img)).getDrawable()).getBitmap();
        // The thumbnail is 480x720 although the frame is 320x240, so the list scales frames to a
        // fixed size.
        assertEquals(480, thumb.getWidth());
        assertEquals(720, thumb.getHeight());

        Ui.tap(cell);
        Activity a = Ui.next();
        View root = a.getWindow().getDecorView();
        assertNotNull(Ui.find(root, "beach at sunset"));
        assertTrue(a.findViewById(R.id.rl_main).getBackground() instanceof BitmapDrawable);
        Ui.tap(Ui.find(root, "@iv_play"));
        // Playback has started once the buffering text is gone.
        assertTrue(Ui.waitUntil(() -> Ui.find(root, "缓冲中...") == null, 5));
        ShadowMediaPlayer player = players.get(0);
        assertTrue(player.isReallyPlaying());
        // Each tap on the video surface toggles between pause and play.
        Ui.tap(Ui.find(root, "@sv_video"));
        assertFalse(player.isReallyPlaying());
        Ui.tap(Ui.find(root, "@sv_video"));
        assertTrue(player.isReallyPlaying());

        // sound: on at first, a tap mutes it and saves it
        assertEquals(1f, player.getLeftVolume(), 0);
        Ui.tap(Ui.find(root, "@iv_voice_open"));
        assertEquals(0f, player.getLeftVolume(), 0);
        // Muting is saved as the preview sound setting, apart from the wallpaper's own sound
        // setting.
        assertFalse(WallpaperConfig.loadSettings(a).isPreviewVoice());

        Ui.tap(Ui.find(root, "设为动态壁纸"));
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        // Setting the wallpaper saves this path and opens the system's live wallpaper chooser.
        assertEquals(PATH, WallpaperConfig.loadSettings(a).getVideoPath());
    }

    /** Without video info, a failed play gives the play button back, and setting it says it failed. */
    @Test
    public void noVideoInfo() {
        // Built with no extras, so the screen has no video to play.
        Activity a = Robolectric.buildActivity(LocalVideoWPInfoActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        Ui.tap(Ui.find(root, "@iv_play"));
        // Both must hold at once: the play button is back and the buffering text is gone.
        assertTrue(Ui.waitUntil(() -> Ui.find(root, "@iv_play") != null && Ui.find(root, "缓冲中...") == null, 5));
        assertEquals("视频播放异常", ShadowToast.getTextOfLatestToast());
        Ui.tap(Ui.find(root, "设为动态壁纸"));
        assertEquals("壁纸设置失败", ShadowToast.getTextOfLatestToast());
        // The failed setting starts no activity.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void noThumbnailForAnUnreadableVideo() {
        // A path with no registered metadata or frame gives null rather than a blank bitmap.
        assertNull(VideoThumbnailUtils.extractVideoThumbnail("/sdcard/broken.mp4", 480, 720, 1));
    }
}
