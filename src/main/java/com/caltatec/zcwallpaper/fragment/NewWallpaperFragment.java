/*
 * Shows a paged three-column grid of the newest static wallpapers, mixes in one native ad per
 * page, and opens a detail screen when a wallpaper is tapped. onCreateView starts at page 1, and
 * loadPage sends a signed list request and appends the parsed items to the shared wallpapers list.
 * After the first non-empty page it asks for a batch of ads, and the ad callbacks (loaded or none)
 * then call refreshAdapter, which adds that page's ad and builds or refreshes the adapter; later
 * pages go straight to refreshAdapter. The adapter's load-more callback raises page and schedules
 * the next fetch, while onDestroy cancels pending fetches and frees the ad views.
 */
package com.caltatec.zcwallpaper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.http.JsonResponseHandler;
import com.config.ApiConfig;
import com.orhanobut.logger.Logger;
import com.http.HttpClient;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.media.util.DensityUtil;
import com.media.util.ToastUtils;
import com.caltatec.zcwallpaper.R;
import com.caltatec.zcwallpaper.activity.StaticWPInfoActivity;
import com.caltatec.zcwallpaper.adapter.WallpaperAdapter;
import com.caltatec.zcwallpaper.model.WallpaperGroup;
import com.caltatec.zcwallpaper.model.WallpaperItem;
import com.caltatec.zcwallpaper.util.RequestUrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the ad listener and as the adapter's click and load-more listener, so every callback
 * works on the same list and page counter.
 */
public class NewWallpaperFragment extends Fragment implements NativeExpressAD.NativeExpressADListener, WallpaperAdapter.OnWallpaperActionListener {

    /**
     * Holds wallpapers and ad items in display order; it is created in onCreateView and handed to
     * the adapter, so later appends show after notifyDataSetChanged.
     */
    private List<WallpaperItem> wallpapers;
    /**
     * Null until the first ad batch arrives; refreshAdapter takes entry page-1, so the page number
     * picks which ad a page gets.
     */
    private List<NativeExpressADView> adViews;
    private RecyclerView recyclerView;
    private WallpaperAdapter adapter;
    /**
     * Kept as a String because it goes straight into the query parameter map.
     */
    private final String pageSize = "9"; //分页加载大小
    /**
     * Also caps ad placement: pages after the ninth get no ad, even if more ads were loaded.
     */
    private int adCount = 9; // 请求广告条数
    /**
     * Set from the server on each successful page; it stays 0 until then, so onLoadMore before any
     * success shows the no-data footer.
     */
    private int lastPageNo;
    /**
     * Number of the newest page asked for; onLoadMore raises it before the request, and the
     * failure path replaces it with what pageFailed returns.
     */
    private int page = 1;
    // Runs the delayed page loads; emptied when the fragment is destroyed.
    private Handler handler = new Handler();
    private NativeExpressAD nativeExpressAD; // 原生模板广告

    /**
     * Must run after the page's items are appended so the ad lands after them; e.g. on page 3 with
     * 9 ads loaded, adViews.get(2) becomes the last item.
     */
    private void refreshAdapter() {
        // fill in the feed
        if (adViews != null && adViews.size() > 0) {
            // Both bounds keep page-1 a valid index; with 5 ads loaded, page 6 gets none.
            if (page <= adCount && page <= adViews.size()) {
                NativeExpressADView nativeExpressADView = adViews.get(page - 1);
                WallpaperItem item = new WallpaperItem();
                item.setAdView(nativeExpressADView);
                // The cover value "ad_type" marks the item as an ad, and onItemClick filters on
                // it.
                item.setCover("ad_type");
                wallpapers.add(item);
            }
        }
        // Page 1 builds the adapter and the 3-column grid; this also replaces an adapter from an
        // earlier view, since onCreateView resets page to 1.
        if (page == 1) {// 第一次加载
            adapter = new WallpaperAdapter(getActivity(), wallpapers);
            adapter.setOnLoadMoreListener(this);
            adapter.setFooterState("footer_loading");

            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        } else {
            // Later pages reuse the adapter, which holds the same list, so only a redraw is
            // needed.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载广告
     */
    private void loadAds() {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        // This fragment is the listener, so results come back through onADLoaded or onNoAD.
        nativeExpressAD = new NativeExpressAD(getActivity(), adSize, "YOUR_APP_ID", "YOUR_PLACEMENT_ID", this);
        nativeExpressAD.loadAD(adCount);
    }

    /**
     * pageNo is final so the callbacks report the page that was requested, even if page has moved
     * on since.
     */
    private void loadPage(final int pageNo) {
        String url = ApiConfig.BASE_URL + ApiConfig.LIST_PATH;
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "image"); // 固定值
        params.put("page_no", pageNo + "");
        params.put("page_size", pageSize);
        // The query parameters are added and signed by RequestUrlBuilder before the GET is sent.
        url = RequestUrlBuilder.buildSignedUrl(url, params);
        HttpClient.get(url, new JsonResponseHandler() {
            // 请求失败
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Logger.e("获取静态壁纸最新接口onFailure");
                page = WallpaperAdapter.pageFailed(adapter, pageNo, page);
            }

            // 请求成功
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logger.d("获取静态壁纸最新接口onSuccess");
                String code = response.optString("code");
                // Only code 10000 counts as success; any other code shows the server's message and
                // adds nothing.
                if ("10000".equals(code)) {
                    lastPageNo = response.optInt("last_page_no");
                    JSONArray data = response.optJSONArray("res");
                    // An empty or missing res array leaves the list and adapter unchanged, so that
                    // page adds no ad and triggers no refresh.
                    if (data != null && data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.optJSONObject(i);
                            // Entries that are not JSON objects are skipped.
                            if (item != null) {
                                WallpaperItem wallpaper = new WallpaperItem();
                                wallpaper.setId(item.optString("id"));
                                wallpaper.setSort(item.optInt("category_id"));
                                wallpaper.setThumbUrl(item.optString("name"));
                                wallpaper.setPreviewUrl(item.optString("description"));// description
                                wallpaper.setCover(item.optString("type")); // type
                                wallpaper.setPath(item.optString("preview_image")); //preview_image
                                wallpaper.setVideoPath(item.optString("wallpaper_url")); // wallpaper_url
                                wallpaper.setTitle(item.optString("updateDate")); // updateDate
                                wallpaper.setIcon(item.optString("ownership")); // ownership
                                wallpaper.setCount(item.optInt("member_id")); // member_id
                                wallpaper.setCategory(item.optString("is_free")); // is_free
                                wallpaper.setRating(item.optDouble("price")); // price
                                wallpapers.add(wallpaper);
                            }
                        }

                        // The first non-empty page requests ads and leaves the refresh to the ad
                        // callbacks; while no ad batch has arrived, each later page requests ads
                        // again.
                        if (adViews == null) {
                            loadAds();// 加载广告
                        } else {
                            refreshAdapter();
                        }
                    }
                } else {
                    ToastUtils.showToast(response.optString("message"));
                }
            }

            // 请求结束
            @Override
            public void onFinish() {
                super.onFinish();
                Logger.d("获取静态壁纸最新接口onFinish");
            }
        });
    }

    /**
     * Linear search by id that returns the first match or null; id must not be null.
     */
    private WallpaperItem findWallpaper(String id) {
        for (int i = 0; i < wallpapers.size(); i++) {
            WallpaperItem wallpaper = wallpapers.get(i);
            if (id.equals(wallpaper.getId())) {
                return wallpaper;
            }
        }
        return null;
    }

    public NewWallpaperFragment() {
    }

    // 创建页面视图
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_recyclerview_fragment, container, false);
        if (view != null) {
            wallpapers = new ArrayList<>();
            recyclerView = (RecyclerView) view.findViewById(R.id.rv_img_show);
            // A view made again also starts from the first page.
            loadPage(page = 1);
        }

        return view;
    }

    @Override
    public void onItemClick(String itemId) {
        // Clicks on ids that are not in the list are ignored.
        WallpaperItem item = findWallpaper(itemId);
        if (item != null) {
            WallpaperGroup group = new WallpaperGroup();
            group.setTitle(itemId);
            List<WallpaperItem> items = new ArrayList<>();
            for (int i = 0; i < wallpapers.size(); i++) {
                WallpaperItem wallpaper = wallpapers.get(i);
                // Ads are left out so the detail screen gets only wallpapers, in list order.
                if (!wallpaper.getCover().equals("ad_type")) {// 过滤广告
                    items.add(wallpaper);
                }
            }
            group.setWallpapers(items);
            Intent intent = new Intent(getActivity(), StaticWPInfoActivity.class);
            intent.putExtra("titleName", "静态壁纸-最新");
            intent.putExtra("listInfo", group);
            startActivity(intent);
        }
    }

    @Override
    public void onLoadMore() {
        // Only pages up to lastPageNo are requested; e.g. with lastPageNo 4 and page 4, the footer
        // switches to no data.
        if (page < lastPageNo) {
            // page is raised now, not when the delay ends, so repeated calls within the second
            // schedule different pages.
            final int pageNo = ++page;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadPage(pageNo);
                }
            }, 1000L);
        } else {
            adapter.setFooterState("footer_nodata");
        }
    }

    /**
     * 销毁广告实例
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending runnable, so no page load runs after destruction.
        handler.removeCallbacksAndMessages(null);
        if (adViews != null) {
            for (int i = 0; i < adViews.size(); i++) {
                NativeExpressADView adView = adViews.get(i);
                if (adView != null) {
                    adView.destroy();
                }
            }
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> nativeExpressADViews) {
        if (adViews == null) {
            adViews = new ArrayList<>();
        }
        // Appends to any ad views already held, then refreshes once so the current page gets its
        // ad.
        for (int i = 0; i < nativeExpressADViews.size(); i++) {
            NativeExpressADView nativeExpressADView = nativeExpressADViews.get(i);
            // Padding is set per view in dp and converted to pixels: 1dp left and right, 2dp top
            // and bottom.
            int topPbottomPadding = DensityUtil.dip2px(getActivity(), 2.0F);
            int rightPbottomPadding = DensityUtil.dip2px(getActivity(), 1.0F);
            nativeExpressADView.setPadding(rightPbottomPadding, topPbottomPadding,
                    rightPbottomPadding, topPbottomPadding);// 增加间距
            adViews.add(nativeExpressADView);
        }
        // fill in the feedlist
        refreshAdapter();
    }

    /**
     * The remaining ad callbacks need no action here.
     */
    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
    }

    /**
     * 广告加载失败时仍然刷新列表
     *
     * @param adError 对应的错误码和错误信息
     */
    @Override
    public void onNoAD(AdError adError) {
        // adViews stays null on this path, so the page is shown without an ad.
        refreshAdapter();
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
    }
}
