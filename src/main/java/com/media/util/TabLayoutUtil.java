/*
 * Sets the spacing of the tabs in a TabLayout.
 */
package com.media.util;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;

public class TabLayoutUtil {

    /**
     * Gives every tab made by setupWithViewPager the same 10dp margin on each side.
     */
    public static void initTabLayout(TabLayout tabLayout) {
        // The first child of the TabLayout is the strip that holds the tab views; this relies on
        // that internal layout.
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        int margin = DensityUtil.dip2px(tabLayout.getContext(), 10);
        // Only tabs that exist at this point are changed, so call it after the tabs are created.
        // At density 2, for example, each tab gets 20px on each side.
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tab = tabStrip.getChildAt(i);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            params.leftMargin = margin;
            params.rightMargin = margin;
            tab.setLayoutParams(params);
        }
    }
}
