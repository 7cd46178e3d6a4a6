/*
 * Hosts three tabs (newest, hot and category) as fragments in a scrollable TabLayout backed by a
 * ViewPager. onCreateView finds both views, then setupViewPager fills the title and fragment lists
 * through initTabs, sets the adapter and links the tabs to the pager, after which TabLayoutUtil
 * styles the tabs. The adapter reads the same two lists, so the fragment and title at position i
 * both come from index i.
 */
package com.caltatec.zcwallpaper.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.media.util.TabLayoutUtil;
import com.caltatec.zcwallpaper.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 静态壁纸页面，包含最新、热门、分类三个标签
 */
public class StaticWallpaperFragment extends Fragment {

    /**
     * Tab titles, matched by index to fragments.
     */
    private List<String> titles;
    private List<Fragment> fragments;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Kept per tab and replaced with new instances each time initTabs runs.
     */
    private NewWallpaperFragment newFragment;
    private HotWallpaperFragment hotFragment;
    private CategoryFragment classifyFragment;

    private void setupViewPager() {
        this.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // The lists must be filled before the adapter is created and set, because the adapter
        // reads them.
        initTabs();

        // Uses the activity's fragment manager, not this fragment's child manager.
        TabPagerAdapter adapter = new TabPagerAdapter(getActivity().getFragmentManager());
        // A limit of 3 with three pages keeps every tab's fragment alive while switching.
        this.viewPager.setOffscreenPageLimit(3);
        this.viewPager.setAdapter(adapter);
        // Creates one tab per adapter page, titled from getPageTitle.
        this.tabLayout.setupWithViewPager(this.viewPager);
    }

    /**
     * Clears both lists first, so a rebuilt view gets the same three tabs. Titles and fragments
     * must be added in the same order.
     */
    private void initTabs() {
        if (this.titles == null) {
            this.titles = new ArrayList<>();
        }
        if (this.fragments == null) {
            this.fragments = new ArrayList<Fragment>();
        }
        this.titles.clear();
        this.fragments.clear();

        this.titles.add(getString(R.string.new_str));
        newFragment = new NewWallpaperFragment();
        this.fragments.add(newFragment);
        this.titles.add(getString(R.string.hot_str));
        hotFragment = new HotWallpaperFragment();
        this.fragments.add(hotFragment);
        this.titles.add(getString(R.string.classify_str));
        classifyFragment = new CategoryFragment();
        this.fragments.add(classifyFragment);
    }

    // 创建页面视图
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.static_wallpaper_fragment, container, false);
        if (view != null) {
            this.tabLayout = (TabLayout) view.findViewById(R.id.static_tab_view);
            this.viewPager = (ViewPager) view.findViewById(R.id.static_pager_view);

            setupViewPager();

            // Runs after setupViewPager so the tabs already exist.
            TabLayoutUtil.initTabLayout(this.tabLayout);
        }

        return view;
    }

    /**
     * Serves pages from the outer fragment's fragments and titles lists; setupViewPager passes it
     * the activity's manager.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager childFragmentManager) {
            super(childFragmentManager);
        }

        // 对应位置的页面
        @Override
        public Fragment getItem(int position) {
            // Returns the same instance made in initTabs, not a new one.
            return fragments.get(position);
        }

        // 页面数量
        @Override
        public int getCount() {
            // Reports 0 while the fragment list has not been made yet.
            return fragments == null ? 0 : fragments.size();
        }

        // 对应位置的标签标题
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }
}
