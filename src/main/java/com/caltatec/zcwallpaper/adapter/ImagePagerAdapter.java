/*
 * Feeds a ViewPager a fixed set of ImageViews and repeats them endlessly by mapping each page
 * position onto the list.
 */
package com.caltatec.zcwallpaper.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private List<ImageView> views;

    public ImagePagerAdapter(List<ImageView> v) {
        views = v;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Position 7 with three views gives 7 % 3 = 1, so it shows views.get(1); an empty list
        // makes the modulo throw.
        ImageView iv = views.get(position % views.size());
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the view itself, which is what instantiateItem returns.
        return view == object;
    }

    // Effectively endless paging; positions wrap around the view list
    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }
}
