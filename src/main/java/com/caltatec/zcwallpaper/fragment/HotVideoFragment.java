/*
 * Shows a three-column grid of the most popular video wallpapers, fetched page by page from a
 * signed HTTP request, with one native express ad mixed in after each page. Each successful page
 * appends its items to the shared videos list. On the first page with items, the grid is not drawn
 * yet: ads are requested, and onADLoaded or onNoAD then calls refreshAdapter. Later pages call
 * refreshAdapter directly. refreshAdapter creates the adapter while currentPage is 1 and otherwise
 * only notifies it. onLoadMore advances currentPage and schedules the next request on the handler,
 * which onDestroy empties.
 */
package com.caltatec.zcwallpaper.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.logger.Logger;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.media.util.DensityUtil;
import com.media.util.ToastUtils;
import com.caltatec.zcwallpaper.R;
import com.caltatec.zcwallpaper.activity.VideoWPInfoActivity;
import com.caltatec.zcwallpaper.adapter.WallpaperAdapter;
import com.caltatec.zcwallpaper.util.RequestUrlBuilder;
import com.caltatec.zcwallpaper.model.WallpaperItem;
import com.config.ApiConfig;
import com.http.HttpClient;
import com.http.JsonResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles both the ad SDK callbacks and the adapter's item-click and load-more callbacks, so every
 * path into refreshAdapter runs in this one class.
 */
public class HotVideoFragment extends Fragment implements NativeExpressAD.NativeExpressADListener, WallpaperAdapter.OnWallpaperActionListener {

    private RecyclerView recyclerView;
    private WallpaperAdapter adapter;
    private List<WallpaperItem> videos;
    /**
     * Taken from the last successful response ("last_page_no", or 0 if absent); onLoadMore stops
     * paging once currentPage reaches it.
     */
    private int lastPageNo;
    /**
     * Sent as the page_size query value; it is a string because every request parameter is a
     * string.
     */
    private final String pageSize = "9";

    private NativeExpressAD nativeExpressAD;
    /**
     * Stays null until ads have loaded at least once; a null value means the ads have not been
     * fetched yet.
     */
    private List<NativeExpressADView> adViews;
    // 需要请求的广告条数
    private int adCount = 9;
    /**
     * The page whose items were appended most recently. It selects which ad refreshAdapter inserts
     * and whether the adapter is created or only notified.
     */
    private int currentPage = 1;
    // Runs the delayed page loads; emptied when the fragment is destroyed.
    private Handler handler = new Handler();

    /**
     * Must run after the page's items are in videos, so that the ad lands after them. The adapter
     * holds the videos list itself, so appending to the list and notifying is enough to show new
     * rows.
     */
    private void refreshAdapter() {
        // 每加载一页，在列表末尾插入与页码对应的那条广告
        if (adViews != null && adViews.size() > 0) {
            // Pages past adCount, and pages past the number of ads actually delivered, get no ad.
            // With 5 ads delivered, for example, pages 6 to 9 show none.
            if (currentPage <= adCount) {
                if (currentPage <= adViews.size()) {
                    // Page numbers start at 1, so page 3 takes adViews.get(2) and appends it after
                    // page 3's items.
                    NativeExpressADView expressADView = adViews.get(currentPage - 1);
                    WallpaperItem item = new WallpaperItem();
                    item.setAdView(expressADView);
                    item.setCover("ad_type");
                    videos.add(item);
                }
            }
        }

        // The adapter and layout manager are built only on page 1. Every view rebuild reloads page
        // 1, so each new view gets a fresh adapter bound to the new videos list.
        if (currentPage == 1) {
            adapter = new WallpaperAdapter(getActivity(), videos);
            adapter.setOnLoadMoreListener(this);
            adapter.setFooterState("footer_loading");
            GridLayoutManager layoutManager = new GridLayoutManager(
                    getActivity(),
                    3
            );
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        } else {
            // Notifies a full data change rather than a range insert, so every visible row is
            // rebound.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks for adCount ads in a single request; the result arrives later through onADLoaded or
     * onNoAD, and not on this call's stack.
     */
    private void loadAds() {
        nativeExpressAD = new NativeExpressAD(getActivity(),
                new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT/* 高度设置为WRAP_CONTENT*/),
                "YOUR_GDT_APP_ID",
                "YOUR_GDT_POSITION_ID",
                this);
        nativeExpressAD.loadAD(adCount);
    }

    /**
     * Requests one page from the hot-list endpoint. pageNo is final so that the callbacks report
     * the page they were issued for, even if currentPage has changed since.
     */
    private void loadPage(final int pageNo) {
        String apiUrl = ApiConfig.BASE_URL + ApiConfig.HOT_PATH;
        Map<String, String> param = new HashMap<>();
        param.put("type", "video");
        param.put("page_no", "" + pageNo);
        param.put("page_size", pageSize);
        // The helper builds the full query URL, signature included, from the endpoint and the
        // three parameters.
        String url = RequestUrlBuilder.buildSignedUrl(
                apiUrl,
                param
        );
        HttpClient.get(url, new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Logger.e("获取视频壁纸最热接口onFailure");
                // currentPage is replaced by whatever pageFailed returns, given the adapter, the
                // failed page and the current page. The adapter may still be null if page 1 fails.
                currentPage = WallpaperAdapter.pageFailed(adapter, pageNo, currentPage);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logger.d("获取视频壁纸最热接口onSuccess");
                // Only code "10000" counts as success; any other code shows the server's message
                // and leaves the list and currentPage as they were.
                if ("10000".equals(response.optString("code"))) {
                    // lastPageNo is updated even when "res" turns out to be empty.
                    lastPageNo = response.optInt("last_page_no");
                    JSONArray videoArray = response.optJSONArray("res");
                    // A missing or empty "res" appends nothing and triggers no refresh. On page 1
                    // this means no adapter is ever created.
                    if (videoArray != null && videoArray.length() > 0) {
                        JSONObject videoInfo;
                        WallpaperItem item;
                        for (int i = 0; i < videoArray.length(); i++) {
                            videoInfo = videoArray.optJSONObject(i);
                            if (videoInfo != null) {
                                item = new WallpaperItem();
                                // Each JSON key is stored through the setter on its own line,
                                // whatever that setter is called. The whole item goes into the
                                // detail intent, so anything that reads it there depends on this
                                // pairing of key to setter.
                                item.setId(videoInfo.optString("id"));
                                // category_id
                                item.setSort(videoInfo.optInt("category_id"));
                                // name
                                item.setThumbUrl(videoInfo.optString("name"));
                                // description
                                item.setPreviewUrl(videoInfo.optString("description"));
                                // api type
                                item.setCover(videoInfo.optString("type"));
                                // cover
                                item.setPath(videoInfo.optString("preview_image"));
                                item.setVideoPath(videoInfo.optString("wallpaper_url"));
                                item.setTitle(videoInfo.optString("updateDate"));
                                item.setIcon(videoInfo.optString("ownership"));
                                item.setCount(videoInfo.optInt("member_id"));
                                // is_free
                                item.setCategory(videoInfo.optString("is_free"));
                                // price
                                double price = videoInfo.optDouble("price");
                                // optDouble returns NaN when "price" is missing or not numeric,
                                // and that NaN is stored unchanged.
                                item.setRating(price);
                                // preview_video
                                item.setAdUrl(videoInfo.optString("preview_video"));
                                videos.add(item);
                            }
                        }
                        // While adViews is null, this page waits for the ad callback before the
                        // grid is refreshed; once ads exist, the page refreshes at once.
                        if (adViews == null) {
                            loadAds();
                        } else {
                            refreshAdapter();
                        }
                    }
                } else {
                    ToastUtils.showToast(response.optString("message"));
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Logger.d("获取视频壁纸最热接口onFinish");
            }
        });
    }

    /**
     * Linear scan that returns the first item whose id matches, or null. Ad items never have an id
     * set, so they never match. id must not be null, because equals is called on it.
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
        if (view != null) {
            // 开始从网络加载数据
            videos = new ArrayList<>();

            // Only the RecyclerView is looked up here; its adapter is attached later in
            // refreshAdapter.
            recyclerView = (RecyclerView) view.findViewById(R.id.rv_img_show);

            // Requests page 1, also for a view made again. The adapter is created later, in
            // refreshAdapter.
            loadPage(currentPage = 1);
        }
        return view;
    }

    @Override
    public void onItemClick(String id) {
        // Opens the detail screen only for ids found in the current list; an unknown id does
        // nothing.
        WallpaperItem item = findVideoById(id);
        if (item != null) {
            Intent intent = new Intent(getActivity(), VideoWPInfoActivity.class);
            intent.putExtra("wpInfo", item);
            startActivity(intent);
        }
    }

    @Override
    public void onLoadMore() {
        // Example: with currentPage 2 and lastPageNo 5, page 3 is requested one second later. With
        // currentPage 5, the footer changes to the no-data state instead.
        if (currentPage < lastPageNo) {
            // currentPage is advanced before the request is sent, so a second onLoadMore within
            // the delay asks for the following page, not the same one.
            final int pageNo = ++currentPage;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadPage(pageNo);
                }
            }, 1000);
        } else {
            adapter.setFooterState("footer_nodata");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed page load, so no request starts after the fragment is gone.
        handler.removeCallbacksAndMessages(null);
        if (adViews != null) {
            for (int i = 0; i < adViews.size(); i++) {
                NativeExpressADView adView = adViews.get(i);
                if (adView != null) {
                    // Each ad view the SDK delivered is released; null entries are skipped.
                    adView.destroy();
                }
            }
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // The page that was waiting for ads is shown without one. adViews stays null, so the next
        // successful page requests ads again.
        refreshAdapter();
    }

    @Override
    public void onADClicked(NativeExpressADView view) {

    }

    @Override
    public void onADExposure(NativeExpressADView view) {

    }

    @Override
    public void onADClosed(NativeExpressADView view) {

    }

    @Override
    public void onADLeftApplication(NativeExpressADView view) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView view) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView view) {

    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // The list is created on the first delivery; later deliveries are appended after the
        // earlier ads, which shifts nothing in the page-to-index mapping.
        if (adViews == null) {
            adViews = new ArrayList<>();
        }
        for (int i = 0; i < list.size(); i++) {
            NativeExpressADView expressADView = list.get(i);
            // Converts 2dp vertical and 1dp horizontal padding to pixels for the current screen
            // density, so the gap around each ad looks the same size on any screen.
            int vPadding = DensityUtil.dip2px(getActivity(), 2.0F);
            int hPadding = DensityUtil.dip2px(getActivity(), 1.0F);
            expressADView.setPadding(hPadding, vPadding, hPadding, vPadding);
            adViews.add(expressADView);
        }
        // Shows the page that triggered the ad request, now with its ad if one exists for that
        // page.
        refreshAdapter();
    }

    @Override
    public void onRenderSuccess(NativeExpressADView view) {

    }

    @Override
    public void onRenderFail(NativeExpressADView view) {

    }
}
