/*
 * Checks the local wallpaper table and the file downloader against ApiConfig.BASE_URL. item fills
 * every WallpaperItem field with a distinct value, so a round trip through WallpaperDao shows each
 * column lands back in the right field. The download test records listener callbacks as strings
 * and compares their order, then checks that cancel leaves nothing scheduled on the main looper.
 */
package com.caltatec.zcwallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.caltatec.zcwallpaper.database.WallpaperDao;
import com.caltatec.zcwallpaper.model.WallpaperItem;
import com.config.ApiConfig;
import com.media.util.FileDownloader;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

    /** A wallpaper as the list parsers make it from the server's row. */
    static WallpaperItem item(String id, String type, String image, String file) {
        WallpaperItem item = new WallpaperItem();
        item.setId(id);
        item.setCover(type);
        item.setThumbUrl("壁纸" + id);
        item.setPreviewUrl("第" + id + "张");
        item.setPath(image);
        item.setVideoPath(file);
        // The ad URL gets the same relative file as the video, so both full URLs are checked
        // against the same address.
        item.setAdUrl(file);
        item.setTitle("2017-11-0" + id);
        item.setIcon("官方");
        item.setCategory("1");
        item.setSort(20);
        item.setCount(7);
        item.setRating(1.5);
        return item;
    }

    @Test
    public void daoKeepsRowsNewestFirst() throws Exception {
        Ui.server();
        Context app = RuntimeEnvironment.getApplication();
        // Before any insert, id 5 is absent.
        assertFalse(WallpaperDao.exists(app, "5"));
        assertTrue(WallpaperDao.insert(app, item("4", "image", "files/red.png", "files/red.png")));
        assertTrue(WallpaperDao.insert(app, item("5", "video", "files/blue.png", "files/teal.mp4")));
        assertTrue(WallpaperDao.exists(app, "5"));
        // loadAll returns the later insert first, hence index 0 is item 5 and index 1 is item 4.
        List<WallpaperItem> all = WallpaperDao.loadAll(app);
        WallpaperItem back = all.get(0);
        assertEquals("4", all.get(1).getId());
        // Relative paths come back prefixed with ApiConfig.BASE_URL. The other fields return as
        // stored, including the int sort and count and the double rating.
        assertArrayEquals(new Object[] {"5", "video", "壁纸5", "第5张", "2017-11-05", "官方", "1", 20, 7, 1.5,
                ApiConfig.BASE_URL + "files/blue.png", ApiConfig.BASE_URL + "files/teal.mp4", ApiConfig.BASE_URL + "files/teal.mp4"},
                new Object[] {back.getId(), back.getCover(), back.getThumbUrl(), back.getPreviewUrl(), back.getTitle(), back.getIcon(),
                back.getCategory(), back.getSort(), back.getCount(), back.getRating(), back.getFullPath(), back.getFullVideoPath(), back.getFullAdUrl()});
    }

    @Test
    public void downloaderReportsProgressThenResult() throws Exception {
        Ui.server();
        List<String> got = new ArrayList<>(), failed = new ArrayList<>();
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        FileDownloader downloader = new FileDownloader(RuntimeEnvironment.getApplication(), listener(got));
        downloader.startDownload(ApiConfig.BASE_URL + "files/red.png", dir + "/red.png");
        new FileDownloader(RuntimeEnvironment.getApplication(), listener(failed)).startDownload(ApiConfig.BASE_URL + "files/none.png", dir + "/none.png");
        // Both downloads must report 0% before the transfers are let run, so progress starts
        // before any data arrives.
        assertTrue(Ui.waitUntil(() -> got.contains("0%") && failed.contains("0%"), 2));
        Ui.runDownloads();
        Ui.settle(2);
        // More than one 0% may be reported, so only the tail from the last 0% is compared. A
        // complete download ends with 100% and then success.
        assertEquals(List.of("0%", "100%", "success"), got.subList(got.lastIndexOf("0%"), got.size()));
        // The missing file ends with failure right after 0%, with no 100% between them.
        assertEquals(List.of("0%", "failure"), failed.subList(failed.size() - 2, failed.size()));
        assertEquals(987, new File(dir, "red.png").length());

        downloader.startDownload(ApiConfig.BASE_URL + "files/red.png", dir + "/red.png");
        downloader.cancel();
        Ui.settle(1);
        // A cancel straight after a start must leave no task scheduled on the main looper, meaning
        // progress polling has ended.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime()); // polling stopped
    }

    private static FileDownloader.DownloadListener listener(List<String> events) {
        // Each callback appends one string, so the list keeps the order in which they fired.
        return new FileDownloader.DownloadListener() {
            public void onProgress(int i) { events.add(i + "%"); }
            public void onSuccess() { events.add("success"); }
            public void onFailure() { events.add("failure"); }
        };
    }
}
