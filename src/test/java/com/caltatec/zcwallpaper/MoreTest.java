package com.caltatec.zcwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.caltatec.zcwallpaper.activity.MoreWallpaperActivity;
import com.caltatec.zcwallpaper.model.WallpaperGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    /** Job 7: the latest of every type page in and the newest, a video, opens the video detail; hot's first, an image, the static viewer. */
    @Test
    public void more() throws Exception {
        Ui.server();
        View list = open("首页-最近更新");
        assertTrue(StaticTabTest.pageIn(list, 32)); // 20 images and 12 videos in pages of 9
        Ui.tap(list.findViewById(R.id.ll_img_container));
        assertEquals("112", VideoTabsTest.detail(StaticTabTest.started()).getId());

        View hot = open("首页-热门作品");
        assertTrue(Ui.waitUntil(() -> hot.findViewById(R.id.ll_img_container) != null, 10));
        Ui.tap(hot.findViewById(R.id.ll_img_container));
        WallpaperGroup group = StaticTabTest.viewer(StaticTabTest.started(), "静态壁纸-更多");
        assertEquals(group.getWallpapers().get(0).getId(), group.getTitle());
    }

    private static View open(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreWallpaperActivity.class).putExtra("titleName", title);
        return Robolectric.buildActivity(MoreWallpaperActivity.class, intent).setup().get().findViewById(R.id.rv_img_show);
    }
}
