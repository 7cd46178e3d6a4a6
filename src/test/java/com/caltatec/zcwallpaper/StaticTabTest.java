/*
 * Exercises the static wallpaper tab of MainActivity, and WallpaperAdapter on its own, against the
 * test server. The pager's fragments are found by the tag "android:switcher:<pager id>:<position>"
 * through page and listener. pageIn keeps scrolling a page until it holds the expected number of
 * images and the footer shows its no-more text, and count tallies the iv_img views recursively.
 * Taps are checked through the intents recorded on the application's shadow, which viewer unpacks
 * into the WallpaperGroup handed to the viewer screen.
 */
package com.caltatec.zcwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltatec.zcwallpaper.activity.ClassifyWallpaperActivity;
import com.caltatec.zcwallpaper.activity.MainActivity;
import com.caltatec.zcwallpaper.activity.StaticWPInfoActivity;
import com.caltatec.zcwallpaper.adapter.WallpaperAdapter;
import com.caltatec.zcwallpaper.model.WallpaperGroup;
import com.caltatec.zcwallpaper.model.WallpaperItem;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StaticTabTest {

    @Before
    public void setUp() throws Exception {
        Ui.server();
    }

    /** Job 4: newest pages in to the last page; a tap opens the viewer; hot too; a category opens its screen. */
    @Test
    public void staticTab() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = main.getWindow().getDecorView();
        Ui.tap(Ui.find(screen, "静态壁纸"));
        // Position 0 of the static pager is the newest list and position 1 is hot.
        View newest = page(main, R.id.static_pager_view, 0);
        assertTrue(pageIn(newest, 20)); // 20 images in pages of 9
        Ui.tap(newest.findViewById(R.id.ll_img_container));
        // The group's title for newest is "20", and for hot it equals the first wallpaper's id, so
        // the title follows the wallpaper at the tapped cell.
        WallpaperGroup group = viewer(started(), "静态壁纸-最新");
        assertEquals("20", group.getTitle());
        // All 20 loaded wallpapers go to the viewer, not only those on the first page.
        assertEquals(20, group.getWallpapers().size());

        Ui.tap(Ui.find(screen, "最热"));
        View hot = page(main, R.id.static_pager_view, 1);
        // Hot is only waited for until its first cell exists; it isn't paged to the end here.
        assertTrue(Ui.waitUntil(() -> hot.findViewById(R.id.ll_img_container) != null, 10));
        Ui.tap(hot.findViewById(R.id.ll_img_container));
        group = viewer(started(), "静态壁纸-最热");
        assertEquals(group.getWallpapers().get(0).getId(), group.getTitle());

        Ui.tap(Ui.find(screen, "分类"));
        // The category names come from the server, so the test waits for one before tapping it.
        assertTrue(Ui.waitUntil(() -> Ui.find(screen, "动物") != null, 10));
        Ui.tap(Ui.find(screen, "动物"));
        Intent intent = started();
        assertEquals(ClassifyWallpaperActivity.class.getName(), intent.getComponent().getClassName());
        // The intent carries the category's id and name as strings.
        assertEquals("21", intent.getStringExtra("classifyId"));
        assertEquals("动物", intent.getStringExtra("classifyName"));
    }

    /**
     * Newest and hot each ask again for a page that failed; two load-mores of hot within a second
     * load two pages; newest's view made again, as a pager does, shows the list from its start.
     */
    @Test
    public void failedPageAndViewAgain() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.tap(Ui.find(main.getWindow().getDecorView(), "静态壁纸"));
        View newest = page(main, R.id.static_pager_view, 0), hot = page(main, R.id.static_pager_view, 1);
        // Both pages are set up so that their next page request fails, after which a further
        // onLoadMore must ask again.
        MoreTest.failNext(newest, hot);
        listener(main, 0).onLoadMore(); // as the footer does when it shows again
        assertTrue(pageIn(newest, 20));
        // Called twice back to back on hot; pageIn then still needs all 20 items to arrive.
        listener(main, 1).onLoadMore();
        listener(main, 1).onLoadMore();
        assertTrue(pageIn(hot, 20));

        // The pager fragment is also the adapter's listener, so the same lookup yields the
        // fragment to detach.
        Fragment fragment = (Fragment) listener(main, 0);
        // Detaching and attaching destroys and rebuilds the fragment's view, and commitNow runs
        // each step at once.
        main.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        main.getFragmentManager().beginTransaction().attach(fragment).commitNow();
        // The rebuilt view has to reach 20 items and the no-more footer again.
        assertTrue(pageIn(fragment.getView(), 20));
    }

    /** The static and video tabs, their views made again, keep their three tabs each. */
    @Test
    public void tabsViewAgain() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.tap(Ui.find(main.getWindow().getDecorView(), "静态壁纸"));
        Ui.tap(Ui.find(main.getWindow().getDecorView(), "视频壁纸"));
        // Runs the pending tab switches so that both tab fragments exist before they are looked up
        // by container id.
        main.getFragmentManager().executePendingTransactions();
        int[][] tabs = {{R.id.staticwp_fragment_container, R.id.static_pager_view}, {R.id.videowp_fragment_container, R.id.video_pager_view}};
        for (int[] tab : tabs) {
            Fragment fragment = main.getFragmentManager().findFragmentById(tab[0]);
            main.getFragmentManager().beginTransaction().detach(fragment).commitNow();
            main.getFragmentManager().beginTransaction().attach(fragment).commitNow();
            // The pager is looked up on the rebuilt view, so the count is that of the adapter set
            // after the rebuild.
            assertEquals(3, ((android.support.v4.view.ViewPager) fragment.getView().findViewById(tab[1])).getAdapter().getCount());
        }
    }

    static WallpaperAdapter.OnWallpaperActionListener listener(Activity main, int position) {
        // Same tag scheme as page, but returns the fragment itself cast to the adapter's listener
        // type.
        return (WallpaperAdapter.OnWallpaperActionListener) main.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.static_pager_view + ":" + position);
    }

    /** WallpaperAdapter: an ad fills a row and moves to its new cell on a refresh; footer states. */
    @Test
    public void adapterAdAndFooter() {
        // A bare Activity hosts the list, so the adapter is tested apart from any fragment.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeExpressADView ad = new NativeExpressADView(activity);
        List<WallpaperItem> items = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            WallpaperItem item = new WallpaperItem();
            // Four items: the third is an ad, marked by its "ad_type" cover and carrying the ad
            // view, and the rest are images sharing one path.
            item.setCover(i == 2 ? "ad_type" : "image");
            item.setAdView(i == 2 ? ad : null);
            item.setPath("files/red.png");
            items.add(item);
        }
        int[] loads = {0};
        WallpaperAdapter adapter = new WallpaperAdapter(activity, items);
        adapter.setOnLoadMoreListener(new WallpaperAdapter.OnWallpaperActionListener() {
            public void onItemClick(String id) {
            }

            public void onLoadMore() {
                loads[0]++;
            }
        });
        // The footer starts in its loading state, which makes binding it call onLoadMore.
        adapter.setFooterState("footer_loading");
        RecyclerView list = new RecyclerView(activity);
        activity.setContentView(list);
        // With three columns the ad must span the whole row, while an image cell stays under half
        // the width.
        list.setLayoutManager(new GridLayoutManager(activity, 3));
        list.setAdapter(adapter);
        Ui.settle(1);
        View cell = (View) ad.getParent();
        assertEquals(list.getWidth(), cell.getWidth());
        assertTrue(list.findViewById(R.id.ll_img_container).getWidth() < list.getWidth() / 2);
        // The first layout bound the loading footer once, hence one load.
        assertEquals(1, loads[0]);

        // A full refresh rebinds every row: the ad moves into a new cell and must still be shown,
        // and the footer binding loads once more.
        adapter.notifyDataSetChanged();
        Ui.settle(1);
        assertTrue(ad.getParent() != cell && ad.isShown());
        assertEquals(2, loads[0]);

        // The failed state hides both the spinner and the text, and setting the state alone
        // doesn't load.
        adapter.setFooterState("footer_failed");
        assertEquals(View.GONE, list.findViewById(R.id.pb_loading).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.tv_loading).getVisibility());
        assertEquals(2, loads[0]);
        adapter.notifyDataSetChanged(); // the footer shows again
        Ui.settle(1);
        assertEquals(3, loads[0]);

        // The no-data state shows its no-more text without a spinner, hides the footer after
        // settling and never loads.
        adapter.setFooterState("footer_nodata");
        TextView footer = (TextView) list.findViewById(R.id.tv_loading);
        assertEquals("没有更多了", footer.getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.pb_loading).getVisibility());
        Ui.settle(2);
        assertEquals(View.GONE, footer.getVisibility());
        assertEquals(3, loads[0]);
    }

    static View page(Activity main, int pager, int position) {
        String tag = "android:switcher:" + pager + ":" + position;
        // The wait's result isn't checked, so if the fragment never appears the next line fails on
        // null.
        Ui.waitUntil(() -> main.getFragmentManager().findFragmentByTag(tag) != null, 10);
        return main.getFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Scrolls the list to its end until n wallpapers are in it and the footer says there are no more. */
    static boolean pageIn(View list, int n) {
        return Ui.waitUntil(() -> {
            // 1 << 20 is 1048576 pixels, far past any content height, so each poll scrolls to the
            // bottom where the footer asks for the next page.
            list.scrollTo(0, 1 << 20);
            TextView footer = (TextView) list.findViewById(R.id.tv_loading);
            // Both parts are needed: the count alone could be reached while more pages are still
            // pending.
            return count(list) == n && footer != null && footer.getText().toString().equals("没有更多了");
        }, 30);
    }

    static int count(View view) {
        // The view counts itself if it is an image, then adds the counts of all its children.
        int n = view.getId() == R.id.iv_img ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) n += count(((ViewGroup) view).getChildAt(i));
        return n;
    }

    static Intent started() {
        // Starts from any context are recorded on the application's shadow, so the last started
        // intent is found here.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static WallpaperGroup viewer(Intent intent, String title) {
        assertEquals(StaticWPInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("titleName"));
        return (WallpaperGroup) intent.getSerializableExtra("listInfo");
    }
}
