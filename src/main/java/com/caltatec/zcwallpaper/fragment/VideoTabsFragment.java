/*
 * Hosts a scrollable tab bar over a ViewPager with three video wallpaper pages: newest, hottest
 * and categories. initTabs builds the title list and the fragment list in matching order, and the
 * nested pager adapter reads both lists by position.
 */
package com.caltatec.zcwallpaper.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.media.util.TabLayoutUtil;
import com.caltatec.zcwallpaper.R;

import java.util.ArrayList;
import java.util.List;

public class VideoTabsFragment extends Fragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> tabTitles;
    private List<Fragment> fragments;

    private void setupPager() {
        // Set before the tabs are added, so the tab bar scrolls instead of squeezing titles into a
        // fixed width.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        initTabs();
        VideoPagerAdapter adapter = new VideoPagerAdapter(getActivity().getFragmentManager());
        // With three pages, a limit of 3 keeps every tab's fragment alive while the user swipes,
        // so their loaded lists are not rebuilt.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        // Must come after setAdapter, because the tab bar takes its tabs and titles from the
        // pager's adapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    private NewVideoFragment newFragment;
    private HotVideoFragment hotFragment;
    private VideoCategoryFragment classifyFragment;

    /**
     * tabTitles and fragments are appended in the same order, so index i of one labels index i of
     * the other. Change both together. Both are cleared first, so a rebuilt view gets the same
     * three tabs.
     */
    private void initTabs() {
        if (tabTitles == null) {
            tabTitles = new ArrayList<>();
        }
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        tabTitles.clear();
        fragments.clear();

        tabTitles.add(getString(R.string.new_str));
        newFragment = new NewVideoFragment();
        fragments.add(newFragment);

        tabTitles.add(getString(R.string.hot_str));
        hotFragment = new HotVideoFragment();
        fragments.add(hotFragment);

        tabTitles.add(getString(R.string.classify_str));
        classifyFragment = new VideoCategoryFragment();
        fragments.add(classifyFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_wallpaper_fragment, container, false);
        if (view != null) {
            // tab，
            tabLayout = (TabLayout) view.findViewById(R.id.video_tab_view);

            //pager
            viewPager = (ViewPager) view.findViewById(R.id.video_pager_view);
            setupPager();

            // Runs after setupWithViewPager, when the tabs it works on already exist.
            TabLayoutUtil.initTabLayout(tabLayout);
        }
        return view;
    }

    /**
     * Reads the outer fragment's lists by position; getCount returns 0 until initTabs has created
     * them.
     */
    class VideoPagerAdapter extends FragmentPagerAdapter {
        public VideoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }
}
