/*
 * Opens MoreWallpaperActivity with a title extra that picks the list, pages through it and follows
 * taps to the detail screens. Page loads are made to fail by pointing ApiConfig.BASE_URL at a path
 * the server doesn't know. BASE_URL is a shared static, so every change is undone in a finally
 * block, or later requests in the run would fail.
 */
package com.caltatec.zcwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.caltatec.zcwallpaper.activity.MoreWallpaperActivity;
import com.caltatec.zcwallpaper.model.WallpaperGroup;
import com.config.ApiConfig;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    /** Job 7: the latest of every type page in and the newest, a video, opens the video detail; hot's first, an image, the static viewer. */
    @Test
    public void more() throws Exception {
        Ui.server();
        View list = open("首页-最近更新");
        assertTrue(StaticTabTest.pageIn(list, 32)); // 20 images and 12 videos in pages of 9
        Ui.tap(list.findViewById(R.id.ll_img_container));
        // The first cell is the newest item, id 112, a video, so the tap opens the video detail.
        assertEquals("112", VideoTabsTest.detail(StaticTabTest.started()).getId());

        View hot = open("首页-热门作品");
        assertTrue(Ui.waitUntil(() -> hot.findViewById(R.id.ll_img_container) != null, 10));
        Ui.tap(hot.findViewById(R.id.ll_img_container));
        WallpaperGroup group = StaticTabTest.viewer(StaticTabTest.started(), "静态壁纸-更多");
        // The viewer's group is titled with the id of its first wallpaper.
        assertEquals(group.getWallpapers().get(0).getId(), group.getTitle());
    }

    /** A failed first page says so; a failed later page stops the footer, and the next load-more asks for it again. */
    @Test
    public void failedPage() throws Exception {
        Ui.server();
        String url = ApiConfig.BASE_URL;
        // Every request for the first page fails while the prefix is changed.
        ApiConfig.BASE_URL = url + "offline/";
        try {
            open("首页-最近更新");
            assertTrue(Ui.waitUntil(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()), 10));
        } finally {
            ApiConfig.BASE_URL = url;
        }
        View list = open("首页-最近更新");
        failNext(list);
        ((MoreWallpaperActivity) list.getContext()).onLoadMore(); // as the footer does when it shows again
        // After the failed page, load-more asks for it again and the list fills to all 32 items.
        assertTrue(StaticTabTest.pageIn(list, 32));
    }

    /** Once each list's footer shows, the server can't be reached until the page that it asks for has failed. */
    static void failNext(View... lists) {
        String url = ApiConfig.BASE_URL;
        try {
            assertTrue(Ui.waitUntil(() -> Arrays.stream(lists).allMatch(l -> {
                // Scrolling far past the end brings the list's footer into view, which asks for
                // the next page.
                l.scrollTo(0, 1 << 20);
                return l.findViewById(R.id.pb_loading) != null;
            }), 10));
            ApiConfig.BASE_URL = url + "offline/"; // an address that the server doesn't know
            // The footer's progress bar is hidden once the page it asked for has failed, and only
            // then is the address restored.
            assertTrue(Ui.waitUntil(() -> Arrays.stream(lists).allMatch(l -> l.findViewById(R.id.pb_loading).getVisibility() == View.GONE), 10));
        } finally {
            ApiConfig.BASE_URL = url;
        }
    }

    private static View open(String title) {
        // titleName picks which list the activity loads. The returned view is the list inside it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreWallpaperActivity.class).putExtra("titleName", title);
        return Robolectric.buildActivity(MoreWallpaperActivity.class, intent).setup().get().findViewById(R.id.rv_img_show);
    }
}
