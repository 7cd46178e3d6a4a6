/*
 * Robolectric tests that build the app's ImageGrid and BottomScrollView in a live activity context
 * and check them through what they expose: the rows ImageGrid adds to its container, the cells'
 * click listeners, and the values each view hands to its listener.
 */
package com.caltatec.zcwallpaper;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.caltatec.zcwallpaper.model.WallpaperItem;
import com.views.BottomScrollView;
import com.views.ImageGrid;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    /** Seven items make three rows of three, the last with one live cell; a tap gives its id and the grid's tag. */
    @Test
    public void imageGrid() throws Exception {
        Ui.server();
        // setup() takes the activity through create, start and resume, so the grid inflates its
        // rows in a running context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout container = new LinearLayout(activity);
        List<WallpaperItem> items = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            WallpaperItem item = new WallpaperItem();
            item.setId("w" + i);
            item.setPath("files/red.png");
            items.add(item);
        }
        List<String> taps = new ArrayList<>();
        new ImageGrid(activity, container, items).setOnImageClickListener((id, tag) -> taps.add(id + "/" + tag), "hot");
        assertEquals(3, container.getChildCount());
        ViewGroup last = (ViewGroup) container.getChildAt(2);
        assertFalse(last.findViewById(R.id.ll_img_container2).hasOnClickListeners());
        assertFalse(last.findViewById(R.id.ll_img_container3).hasOnClickListeners());
        last.findViewById(R.id.ll_img_container1).performClick();
        // Cells map to items by row and column, so row 1, cell 3 is the sixth item, w6. The
        // expected order checks that mapping and that every tap carries the tag "hot".
        container.getChildAt(1).findViewById(R.id.ll_img_container3).performClick();
        assertEquals(List.of("w7/hot", "w6/hot"), taps);
    }

    /** The scroll listener hears over-scrolls off the top edge only, with the clamped flag as "at the bottom". */
    @Test
    public void bottomScrollView() throws Exception {
        BottomScrollView view = new BottomScrollView(Robolectric.buildActivity(Activity.class).get());
        List<Boolean> heard = new ArrayList<>();
        view.setOnScrollToBottomListener(heard::add);
        // onOverScrolled is protected, so it is looked up on ScrollView and opened by reflection;
        // invoke still dispatches to BottomScrollView's override.
        Method overScrolled = android.widget.ScrollView.class.getDeclaredMethod("onOverScrolled", int.class, int.class, boolean.class, boolean.class);
        overScrolled.setAccessible(true);
        // At scrollY 0 nothing may be heard; the next two calls must report their clamped flags,
        // false and then true.
        overScrolled.invoke(view, 0, 0, false, true);
        overScrolled.invoke(view, 0, 40, false, false);
        overScrolled.invoke(view, 0, 80, false, true);
        assertEquals(List.of(false, true), heard);
    }
}
