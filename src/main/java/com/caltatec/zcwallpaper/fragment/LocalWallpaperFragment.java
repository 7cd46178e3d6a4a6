/*
 * Shows wallpapers stored on the device, limited to static images, in a three-column grid with no
 * paging. The list is read once from WallpaperDao when the view is created. A tap opens
 * StaticWPInfoActivity with the whole filtered list and the tapped id.
 */
package com.caltatec.zcwallpaper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltatec.zcwallpaper.R;
import com.caltatec.zcwallpaper.activity.StaticWPInfoActivity;
import com.caltatec.zcwallpaper.adapter.WallpaperAdapter;
import com.caltatec.zcwallpaper.database.WallpaperDao;
import com.caltatec.zcwallpaper.model.WallpaperGroup;
import com.caltatec.zcwallpaper.model.WallpaperItem;

import java.util.ArrayList;
import java.util.List;

public class LocalWallpaperFragment extends Fragment implements WallpaperAdapter.OnWallpaperActionListener {

    private RecyclerView recyclerView;
    private WallpaperAdapter adapter;
    /**
     * Holds only the entries whose cover is image. It is both the adapter's data and the list
     * handed to the detail screen.
     */
    private List<WallpaperItem> wallpapers;//本地所有静态壁纸

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_recyclerview_fragment, container, false);
        if (view != null) {
            wallpapers = new ArrayList<>();
            recyclerView = (RecyclerView) view.findViewById(R.id.rv_img_show);
            loadLocalWallpapers();
        }
        return view;
    }

    private void loadLocalWallpapers() {
        //获取本地数据
        List<WallpaperItem> list = WallpaperDao.loadAll(getActivity());
        for (int index = 0; index < list.size(); index++) {
            WallpaperItem wallpaper = list.get(index);
            // Only entries whose cover equals image are kept; every other cover value is dropped.
            if ("image".equals(wallpaper.getCover())) {
                wallpapers.add(wallpaper);
            }
        }
        //刷新Recyclerview界面
        adapter = new WallpaperAdapter(getActivity(), wallpapers);
        adapter.setOnLoadMoreListener(LocalWallpaperFragment.this);
        // The footer is set to no-data from the start because everything is loaded at once.
        adapter.setFooterState("footer_nodata");
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Searches the filtered list by id and returns null when the id is not there.
     */
    private WallpaperItem findWallpaper(String id) {
        for (int index = 0; index < wallpapers.size(); index++) {
            WallpaperItem wallpaper = wallpapers.get(index);
            if (id.equals(wallpaper.getId())) {
                return wallpaper;
            }
        }
        return null;
    }

    @Override
    public void onItemClick(String id) {
        WallpaperItem wallpaper = findWallpaper(id);
        if (wallpaper != null) {
            WallpaperGroup wallpaperInfo = new WallpaperGroup();
            wallpaperInfo.setTitle(id);
            // Passes the same filtered list the grid shows; unlike the hot list, there are no ad
            // entries to remove.
            wallpaperInfo.setWallpapers(wallpapers);
            Intent intent = new Intent(getActivity(), StaticWPInfoActivity.class);
            intent.putExtra("titleName", "本地静态壁纸");
            intent.putExtra("listInfo", wallpaperInfo);
            startActivity(intent);
        }
    }

    /**
     * Left empty because all local wallpapers are already in the list.
     */
    @Override
    public void onLoadMore() {

    }

}
