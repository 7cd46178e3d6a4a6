/*
 * Robolectric tests of MainActivity's home screen, run after Ui.server. home waits for the banner
 * carousel and checks its auto-advance and dot indicator, then waits for the latest and hot rows.
 * It then taps banner slots, list items and the two more links, and inspects the intents they
 * start. homeRebuiltThenDestroyed detaches and reattaches the home fragment, destroys the activity
 * and checks that the carousel no longer moves. Loading is asynchronous, so every condition is
 * awaited through Ui.waitUntil.
 */
package com.caltatec.zcwallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.caltatec.zcwallpaper.activity.ClassifyWallpaperActivity;
import com.caltatec.zcwallpaper.activity.MainActivity;
import com.caltatec.zcwallpaper.activity.MoreWallpaperActivity;
import com.caltatec.zcwallpaper.activity.StaticWPInfoActivity;
import com.caltatec.zcwallpaper.activity.VideoWPInfoActivity;
import com.caltatec.zcwallpaper.model.WallpaperGroup;
import com.caltatec.zcwallpaper.model.WallpaperItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Job 3: carousel, latest and hot grids from the server, and where their taps lead. */
    @Test
    public void home() throws Exception {
        Ui.server();
        ShadowChoreographer.setPaused(true); // frames wait for the clock: a fade-in can't jump it ahead
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Ui.waitUntil(() -> main.findViewById(R.id.ad_viewpager) != null, 10));
        ViewPager pager = main.findViewById(R.id.ad_viewpager);
        ViewGroup dots = main.findViewById(R.id.dot_layout);
        int first = pager.getCurrentItem();
        // The starting page is a multiple of five, so it shows slot 0 of the five banners; page
        // numbers map to slots modulo 5.
        assertEquals(0, first % 5);
        // The carousel must advance by exactly one page on its own.
        assertTrue(Ui.waitUntil(() -> pager.getCurrentItem() == first + 1, 4));
        // Only dot 1 is enabled, because the current page (first + 1) % 5 = 1 marks banner slot 1.
        for (int i = 0; i < 5; i++) assertEquals(i == 1, dots.getChildAt(i).isEnabled());

        ViewGroup latest = main.findViewById(R.id.ll_new_container), hot = main.findViewById(R.id.ll_hot_container);
        // Both rows must end up with exactly five children each.
        assertTrue(Ui.waitUntil(() -> latest.getChildCount() == 5 && hot.getChildCount() == 5, 15));

        // a tap on slot 0 opens nothing until the banner answer has brought the slots' links
        assertTrue(Ui.waitUntil(() -> {
            // Going back to the first page on every poll keeps slot 0 on screen, since the
            // auto-advance may have moved on.
            pager.setCurrentItem(first);
            Ui.tap(page(pager, 0));
            // peek leaves the intent queued, so the get below still reads it.
            return shadowOf(app).peekNextStartedActivity() != null;
        }, 10));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ClassifyWallpaperActivity.class.getName(), open.getComponent().getClassName());
        // Banner slot 0 opens category 20.
        assertEquals("20", open.getStringExtra("classifyId"));
        pager.setCurrentItem(first + 2);
        Ui.tap(page(pager, 2));
        open = shadowOf(app).getNextStartedActivity();
        // Slot 2 opens a web address through ACTION_VIEW instead of an in-app screen.
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://www.example.com/", open.getDataString());

        // The latest list starts with video 112, then image 20; the image opens its type's group.
        Ui.tap(Ui.find(latest, "@ll_img_container1"));
        open = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoWPInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("112", ((WallpaperItem) open.getSerializableExtra("wpInfo")).getId());
        Ui.tap(Ui.find(latest, "@ll_img_container2"));
        open = shadowOf(app).getNextStartedActivity();
        assertEquals(StaticWPInfoActivity.class.getName(), open.getComponent().getClassName());
        WallpaperGroup group = (WallpaperGroup) open.getSerializableExtra("listInfo");
        assertEquals("20", group.getTitle());
        // The group holds 7 wallpapers, all with cover image, so videos such as 112 are left out.
        assertEquals(7, group.getWallpapers().size());
        for (WallpaperItem item : group.getWallpapers()) assertEquals("image", item.getCover());

        // Each pair holds the view id of a more link and the titleName extra expected for it.
        String[][] more = { { "tv_home_new_more", "首页-最近更新" }, { "tv_home_hot_more", "首页-热门作品" } };
        for (String[] link : more) {
            // As elsewhere in these tests, an "@" prefix names a view id instead of a text.
            Ui.tap(Ui.find(main.getWindow().getDecorView(), "@" + link[0]));
            open = shadowOf(app).getNextStartedActivity();
            assertEquals(MoreWallpaperActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(link[1], open.getStringExtra("titleName"));
        }
    }

    private static View page(ViewPager pager, int slot) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Slots are matched by the Integer tag each page view carries, not by child index,
            // which need not match the slot.
            if (Integer.valueOf(slot).equals(pager.getChildAt(i).getTag())) return pager.getChildAt(i);
        }
        return null;
    }

    /** The home view rebuilt keeps five slots; once destroyed, its carousel and hot list stop. */
    @Test
    public void homeRebuiltThenDestroyed() throws Exception {
        Ui.server();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(Ui.waitUntil(() -> main.findViewById(R.id.ad_viewpager) != null, 10));
        android.app.Fragment home = main.getFragmentManager().findFragmentById(R.id.homepage_fragment_container);
        // Detach followed by attach destroys and recreates the fragment's view but keeps the
        // fragment itself.
        main.getFragmentManager().beginTransaction().detach(home).commitNow();
        main.getFragmentManager().beginTransaction().attach(home).commitNow();
        // Still five dots after the rebuild, so the rebuild did not add a second set.
        assertEquals(5, ((ViewGroup) main.findViewById(R.id.dot_layout)).getChildCount());
        ViewPager pager = main.findViewById(R.id.ad_viewpager);
        int shown = pager.getCurrentItem();
        // Drives the activity through pause, stop and destroy, running its teardown callbacks.
        controller.pause().stop().destroy();
        Ui.settle(6);
        // The page is unchanged after time has passed, so the auto-advance stopped when the
        // activity was destroyed.
        assertEquals(shown, pager.getCurrentItem());
    }
}
