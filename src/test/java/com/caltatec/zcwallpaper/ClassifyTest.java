/*
 * Robolectric tests of ClassifyWallpaperActivity. Each test calls Ui.server first, then opens the
 * activity through open with the same classifyId and classifyName extras that
 * VideoCategoryFragment sends. category checks that a static and a video category page in, and
 * that a tap opens the matching detail screen. failedPage makes the next page request fail, then
 * checks that asking again still brings in every wallpaper.
 */
package com.caltatec.zcwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.caltatec.zcwallpaper.activity.ClassifyWallpaperActivity;
import com.caltatec.zcwallpaper.model.WallpaperGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClassifyTest {

    /** Job 6: a category's wallpapers page in; an image opens the static viewer, a video the video detail. */
    @Test
    public void category() throws Exception {
        Ui.server();
        View list = open("18", "静态").findViewById(R.id.rv_img_show); // every static wallpaper
        assertTrue(StaticTabTest.pageIn(list, 20));
        Ui.tap(list.findViewById(R.id.ll_img_container));
        WallpaperGroup group = StaticTabTest.viewer(StaticTabTest.started(), "静态壁纸-静态");
        // The static viewer gets a group titled "20" that holds all 20 listed wallpapers, not just
        // the tapped one.
        assertEquals("20", group.getTitle());
        assertEquals(20, group.getWallpapers().size());

        Activity videos = open("31", "城市");
        // The category name passed in must appear somewhere on the screen.
        assertTrue(Ui.find(videos.getWindow().getDecorView(), "城市") != null);
        list = videos.findViewById(R.id.rv_img_show);
        assertTrue(StaticTabTest.pageIn(list, 6));
        Ui.tap(list.findViewById(R.id.ll_img_container));
        // The first video in this category has id 112.
        assertEquals("112", VideoTabsTest.detail(StaticTabTest.started()).getId());
    }

    /** A failed later page is asked for again, and every wallpaper still comes in. */
    @Test
    public void failedPage() throws Exception {
        Ui.server();
        View list = open("18", "静态").findViewById(R.id.rv_img_show);
        MoreTest.failNext(list);
        ((ClassifyWallpaperActivity) list.getContext()).onLoadMore(); // as the footer does when it shows again
        assertTrue(StaticTabTest.pageIn(list, 20));
    }

    private static Activity open(String id, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassifyWallpaperActivity.class)
                .putExtra("classifyId", id).putExtra("classifyName", name);
        // setup runs the activity through create, start and resume before the test looks at its
        // views.
        return Robolectric.buildActivity(ClassifyWallpaperActivity.class, intent).setup().get();
    }
}
