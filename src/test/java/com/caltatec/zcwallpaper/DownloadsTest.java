/*
 * Checks MyDownloadActivity's two tabs against a wallpaper table reset to one image and one video.
 * The test clears the table, inserts both items through WallpaperDao and opens the activity. Then,
 * for each pager page, it counts the grid cells on screen, taps the single cell, and checks which
 * detail activity starts and what it shows. items counts cells by view id, and page picks the
 * visible page by its left edge.
 */
package com.caltatec.zcwallpaper;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;

import com.caltatec.zcwallpaper.activity.MyDownloadActivity;
import com.caltatec.zcwallpaper.activity.StaticWPInfoActivity;
import com.caltatec.zcwallpaper.activity.VideoWPInfoActivity;
import com.caltatec.zcwallpaper.database.DatabaseHelper;
import com.caltatec.zcwallpaper.database.WallpaperDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    @Test
    public void eachTabOpensItsDetail() throws Exception {
        Ui.server();
        Context app = RuntimeEnvironment.getApplication();
        // Deleting every row first leaves only the two items inserted below.
        DatabaseHelper.getInstance(app).getWritableDatabase().delete("wallpaper", null, null);
        WallpaperDao.insert(app, LocalDataTest.item("3", "image", "files/yellow.png", "files/yellow.png"));
        WallpaperDao.insert(app, LocalDataTest.item("8", "video", "files/green.png", "files/magenta.mp4"));
        Activity downloads = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        ViewPager pager = downloads.findViewById(R.id.download_pager_view);
        Ui.settle(1);
        // The first page shows exactly one cell, and tapping it opens the static viewer.
        assertEquals(1, items(page(pager)));
        Ui.tap(Ui.find(page(pager), "@ll_img_container"));
        Activity viewer = Ui.next();
        assertTrue(viewer instanceof StaticWPInfoActivity);
        assertTrue(Ui.texts(Ui.screen(viewer)).containsAll(java.util.Arrays.asList("本地静态壁纸", "2017-11-03")));
        // Tapping the second tab's label must move the pager to page 1, where the single video
        // cell opens the video detail.
        Ui.tap(Ui.find(Ui.screen(downloads), "视频壁纸"));
        Ui.settle(1);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, items(page(pager)));
        Ui.tap(Ui.find(page(pager), "@ll_img_container"));
        Activity video = Ui.next();
        assertTrue(video instanceof VideoWPInfoActivity);
        assertTrue(Ui.texts(Ui.screen(video)).contains("壁纸8"));
    }

    private static int items(View view) {
        // Counts every view in the tree with id ll_img_container, one per grid cell.
        int n = view.getId() == R.id.ll_img_container ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) n += items(((ViewGroup) view).getChildAt(i));
        return n;
    }

    /** The page of the pager that is on screen. */
    private static View page(ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == 0) return pager.getChildAt(i);
        }
        // Null when no child starts at the left edge.
        return null;
    }
}
