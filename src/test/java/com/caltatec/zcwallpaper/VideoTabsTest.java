/*
 * Checks the video tabs of MainActivity against the local API server: paging the newest and hot
 * lists, opening the video detail from each, and the category list. StaticTabTest helpers supply
 * the page views and the started intents. detail() checks that an intent targets
 * VideoWPInfoActivity before returning the item it carries.
 */
package com.caltatec.zcwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.caltatec.zcwallpaper.activity.ClassifyWallpaperActivity;
import com.caltatec.zcwallpaper.activity.MainActivity;
import com.caltatec.zcwallpaper.activity.VideoWPInfoActivity;
import com.caltatec.zcwallpaper.adapter.WallpaperAdapter;
import com.caltatec.zcwallpaper.model.WallpaperItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoTabsTest {

    /** Job 5: newest videos page in to the last page; a tap opens the video detail; hot too; a category opens its screen. */
    @Test
    public void videoTabs() throws Exception {
        Ui.server();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = main.getWindow().getDecorView();
        // The video tab's pager holds newest at position 0 and hot at position 1.
        Ui.tap(Ui.find(screen, "视频壁纸"));
        View newest = StaticTabTest.page(main, R.id.video_pager_view, 0);
        assertTrue(StaticTabTest.pageIn(newest, 12)); // 12 videos in pages of 9
        // findViewById returns the first item container, so the first video in the list is opened.
        Ui.tap(newest.findViewById(R.id.ll_img_container));
        // The test expects the newest list to start with id 112.
        assertEquals("112", detail(StaticTabTest.started()).getId());

        Ui.tap(Ui.find(screen, "最热"));
        View hot = StaticTabTest.page(main, R.id.video_pager_view, 1);
        // The hot list loads separately, so the test waits for its first item.
        assertTrue(Ui.waitUntil(() -> hot.findViewById(R.id.ll_img_container) != null, 10));
        Ui.tap(hot.findViewById(R.id.ll_img_container));
        assertEquals("video", detail(StaticTabTest.started()).getCover());

        Ui.tap(Ui.find(screen, "分类"));
        // Categories load from the server. 城市 is expected to open ClassifyWallpaperActivity with
        // classifyId 31.
        assertTrue(Ui.waitUntil(() -> Ui.find(screen, "城市") != null, 10));
        Ui.tap(Ui.find(screen, "城市"));
        Intent intent = StaticTabTest.started();
        assertEquals(ClassifyWallpaperActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("31", intent.getStringExtra("classifyId"));
    }

    /** Newest and hot videos each ask again for a page that failed. */
    @Test
    public void failedPage() throws Exception {
        Ui.server();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.tap(Ui.find(main.getWindow().getDecorView(), "视频壁纸"));
        View newest = StaticTabTest.page(main, R.id.video_pager_view, 0), hot = StaticTabTest.page(main, R.id.video_pager_view, 1);
        // MoreTest.failNext sets up the next page request of each list to fail.
        MoreTest.failNext(newest, hot);
        // Each fragment is found by the tag a FragmentPagerAdapter gives it, android:switcher:
        // followed by the pager id and the position, and is then asked for more through its
        // listener.
        for (int i = 0; i < 2; i++) { // as each footer does when it shows again
            ((WallpaperAdapter.OnWallpaperActionListener) main.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.video_pager_view + ":" + i)).onLoadMore();
        }
        // Both lists must still reach all 12 videos after the retry.
        assertTrue(StaticTabTest.pageIn(newest, 12));
        assertTrue(StaticTabTest.pageIn(hot, 12));
    }

    /**
     * A wrong target class fails the assertion before the cast; otherwise the serialized item
     * under wpInfo is returned.
     */
    static WallpaperItem detail(Intent intent) {
        assertEquals(VideoWPInfoActivity.class.getName(), intent.getComponent().getClassName());
        return (WallpaperItem) intent.getSerializableExtra("wpInfo");
    }
}
