/*
 * Lists the locally stored video wallpapers in a three-column grid and opens the video detail
 * screen for a tapped item. onCreateView creates the videos list, finds the grid and calls
 * setupList. setupList keeps only the video items from everything WallpaperDao returns and gives
 * that list to the adapter. Taps come back through onItemClick, which looks the id up in videos.
 * onLoadMore does nothing, since everything is loaded in one go.
 */
package com.caltatec.zcwallpaper.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltatec.zcwallpaper.R;
import com.caltatec.zcwallpaper.activity.VideoWPInfoActivity;
import com.caltatec.zcwallpaper.adapter.WallpaperAdapter;
import com.caltatec.zcwallpaper.database.WallpaperDao;
import com.caltatec.zcwallpaper.model.WallpaperItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows only the video wallpapers stored locally. The whole list is loaded at once, so there is no
 * paging.
 */
public class DownloadedVideoFragment extends Fragment implements WallpaperAdapter.OnWallpaperActionListener {

    private RecyclerView recyclerView;
    private WallpaperAdapter adapter;
    /**
     * Filled once by setupList and only read after that, by findVideoById.
     */
    private List<WallpaperItem> videos;

    private void setupList() {
        List<WallpaperItem> localList = WallpaperDao.loadAll(getActivity());
        WallpaperItem item;
        // 只保留本地的视频壁纸
        for (int i = 0; i < localList.size(); i++) {
            item = localList.get(i);
            // The cover field holds the item type here. Only items whose cover is exactly "video"
            // are kept.
            if ("video".equals(item.getCover())) {
                videos.add(item);
            }
        }

        // The fragment is the adapter's OnWallpaperActionListener, so taps reach onItemClick and
        // paging requests reach the empty onLoadMore.
        adapter = new WallpaperAdapter(getActivity(), videos);
        adapter.setOnLoadMoreListener(this);
        // The footer starts as "no data" because nothing more is ever fetched.
        adapter.setFooterState("footer_nodata");
        // Three cells per row; for example 7 videos take three rows of 3, 3 and 1.
        GridLayoutManager layoutManager = new GridLayoutManager(
                getActivity(),
                3
        );
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Linear scan that returns the first match, or null. id must not be null.
     */
    private WallpaperItem findVideoById(String id) {
        WallpaperItem item;
        for (int i = 0; i < videos.size(); i++) {
            item = videos.get(i);
            if (id.equals(item.getId())) {
                return item;
            }
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_recyclerview_fragment, container, false);
        // A null view skips all setup and is returned as it is.
        if (view != null) {
            // videos must exist before setupList fills it.
            videos = new ArrayList<>();

            recyclerView = (RecyclerView) view.findViewById(R.id.rv_img_show);

            setupList();
        }
        return view;
    }

    @Override
    public void onItemClick(String id) {
        // An id that is not in videos gives null, and the tap is ignored.
        WallpaperItem item = findVideoById(id);
        if (item != null) {
            Intent intent = new Intent(getActivity(), VideoWPInfoActivity.class);
            // The whole item goes in under the key wpInfo; the tests read it back with
            // getSerializableExtra.
            intent.putExtra("wpInfo", item);
            startActivity(intent);
        }
    }

    @Override
    public void onLoadMore() {

    }
}
