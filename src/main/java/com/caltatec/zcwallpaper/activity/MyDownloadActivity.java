/*
 * Shows the user's downloads in two swipeable tabs, local static wallpapers first and downloaded
 * video wallpapers second. onCreate binds the views and calls setupTabs, which fills the parallel
 * titles and fragments lists, hands them to the pager adapter and links the tab strip to the
 * pager.
 */
package com.caltatec.zcwallpaper.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.caltatec.zcwallpaper.R;
import com.caltatec.zcwallpaper.fragment.DownloadedVideoFragment;
import com.caltatec.zcwallpaper.fragment.LocalWallpaperFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyDownloadActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout navContainer;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * titles and fragments are filled in parallel, so index i in one matches index i in the other;
     * the adapter reads both by position.
     */
    private List<String> titles;
    private List<Fragment> fragments;
    private LocalWallpaperFragment staticFragment;
    private DownloadedVideoFragment videoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.setDebugMode(true);
        setContentView(R.layout.activity_my_download);
        navContainer = (RelativeLayout) findViewById(R.id.rl_navigation_container);
        tabLayout = (TabLayout) findViewById(R.id.download_tab_view);
        viewPager = (ViewPager) findViewById(R.id.download_pager_view);
        navContainer.setOnClickListener(this);
        setupTabs();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_navigation_container:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The adapter must be set before setupWithViewPager, which builds the tabs from the adapter's
     * count and page titles.
     */
    private void setupTabs() {
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        initFragments();
        DownloadPagerAdapter adapter = new DownloadPagerAdapter(getFragmentManager());
        viewPager.setAdapter(adapter);//给ViewPager设置适配器
        tabLayout.setupWithViewPager(viewPager);//将TabLayout和ViewPager关联起来
    }

    /**
     * Appends rather than replaces, so calling it again would add a second pair of tabs; it runs
     * once per onCreate.
     */
    private void initFragments() {
        if (titles == null) {
            titles = new ArrayList<String>();
        }
        if (fragments == null) {
            fragments = new ArrayList<Fragment>();
        }
        //静态壁纸
        titles.add(getString(R.string.staticwp_bottom_str));
        staticFragment = new LocalWallpaperFragment();
        fragments.add(staticFragment);
        //视频壁纸
        titles.add(getString(R.string.videowp_bottom_str));
        videoFragment = new DownloadedVideoFragment();
        fragments.add(videoFragment);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyDownloadActivity");
        MobclickAgent.onPause(MyDownloadActivity.this);
    }@Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("MyDownloadActivity");
    }
    /**
     * Built with the framework FragmentManager from getFragmentManager, matching the
     * android.app.Fragment instances held in fragments.
     */
    class DownloadPagerAdapter extends FragmentPagerAdapter {

        public DownloadPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Returns 0 when the fragment list has not been created, leaving the pager empty.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            //重写该方法,将每一页的数据校对tabLayout的标题
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances made in initFragments instead of creating new ones.
            return fragments.get(position);
        }

    }
}
