/*
 * Shows a paged three-column grid of wallpapers fetched from either the latest-list or the hot
 * endpoint, with native ads mixed in. onCreate picks the endpoint from the title extra and loads
 * page 1. Each successful response appends parsed items to the shared wallpapers list. The first
 * page waits for one ad request before the grid is built, and after that updateList appends at
 * most one ad per page and refreshes the adapter. The adapter's onLoadMore advances currentPage
 * and schedules the next loadPage on the handler until lastPageNo from the server is reached, and
 * a tapped item opens the static or video detail screen depending on its type field.
 */
package com.caltatec.zcwallpaper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.config.ApiConfig;
import com.http.HttpClient;
import com.http.JsonResponseHandler;
import com.media.util.DensityUtil;
import com.media.util.ToastUtils;
import com.orhanobut.logger.Logger;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.caltatec.zcwallpaper.R;
import com.caltatec.zcwallpaper.adapter.WallpaperAdapter;
import com.caltatec.zcwallpaper.model.WallpaperGroup;
import com.caltatec.zcwallpaper.model.WallpaperItem;
import com.caltatec.zcwallpaper.util.RequestUrlBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, ad-loader and adapter listener: the adapter calls onLoadMore and
 * onItemClick, and the ad loader calls onADLoaded or onNoAD.
 */
public class MoreWallpaperActivity extends AppCompatActivity implements View.OnClickListener, NativeExpressAD.NativeExpressADListener, WallpaperAdapter.OnWallpaperActionListener {

    private RecyclerView recyclerView;
    private RelativeLayout navButton;
    private TextView titleView;

    /**
     * Grows across pages, and this class only ever appends to it: parsed items and ad entries are
     * added in arrival order.
     */
    private List<WallpaperItem> wallpapers;
    private WallpaperAdapter adapter;
    /**
     * Sent as the page_size request parameter, while pageSize, also 9, sets how many ads are
     * requested and which pages get one; changing one without the other lets them drift apart.
     */
    private final String pageSizeText = "9";
    private int pageSize = 9;

    private NativeExpressAD nativeAd;
    private List<NativeExpressADView> adViews;

    private String titleName = "";
    /**
     * The page most recently requested; updateList uses it to pick which ad belongs to the page
     * being shown.
     */
    private int currentPage = 1;
    // Runs the delayed page loads; emptied when the screen is destroyed.
    private Handler handler = new Handler();
    /**
     * Highest page number reported by the server in last_page_no; onLoadMore stops requesting once
     * currentPage reaches it.
     */
    private int lastPageNo;
    /**
     * Selects the list endpoint when true and the hot endpoint when false.
     */
    private boolean isLatestList = true;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MoreWallpaperActivity.this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_navigation_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.setDebugMode(true);
        setContentView(R.layout.activity_more_wallpaper);
        navButton = (RelativeLayout) findViewById(R.id.rl_navigation_btn);
        titleView = (TextView) findViewById(R.id.tv_title_name);
        recyclerView = (RecyclerView) findViewById(R.id.rv_img_show);
        navButton.setOnClickListener(this);
        Intent intent = getIntent();
        titleName = intent.getStringExtra("titleName");
        if (titleName != null) {
            if (titleView != null) {
                titleView.setText(titleName);
                // This comparison runs only when both the title extra and the title view are
                // non-null; otherwise isLatestList stays true.
                if (titleName.equals("首页-热门作品")) {
                    this.isLatestList = false;
                }
            }
        }
        // Created before the first request because the response handler appends into it.
        wallpapers = new ArrayList<WallpaperItem>();
        loadPage(currentPage);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MoreWallpaperActivity");
        MobclickAgent.onPause(MoreWallpaperActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("MoreWallpaperActivity");
    }@Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any page load still waiting out its one-second delay, so it does not run after the
        // screen is gone.
        handler.removeCallbacksAndMessages(null);
        // Ad views are destroyed one by one, and null entries are skipped.
        if (adViews != null) {
            for (int i = 0; i < adViews.size(); i++) {
                NativeExpressADView adView = adViews.get(i);
                if (adView != null) {
                    adView.destroy();
                }
            }
        }
    }
    /**
     * Requests one page and, when the response code is 10000, appends its items; the type
     * parameter is always sent empty. RequestUrlBuilder signs whichever URL isLatestList selects
     * together with the three parameters.
     */
    private void loadPage(final int pageNo) {
        String hotUrl = ApiConfig.BASE_URL + ApiConfig.HOT_PATH;
        final String latestUrl = ApiConfig.BASE_URL + ApiConfig.LIST_PATH;//isLatestList 为true的时候使用
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "");
        params.put("page_no", pageNo + "");
        params.put("page_size", pageSizeText);
        String signedUrl = RequestUrlBuilder.buildSignedUrl(isLatestList ? latestUrl : hotUrl, params);
        HttpClient.get(signedUrl, new JsonResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                Logger.d("获取根据分类id获取壁纸接口onFinish");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logger.d("获取根据分类id获取壁纸接口onSuccess");
                try {
                    String code = response.optString("code");
                    if (code != null) {
                        if ("10000".equals(code)) {
                            // getInt throws if last_page_no is missing or not numeric, which lands
                            // in the catch below and shows the parse toast without adding any item
                            // of this page.
                            lastPageNo = response.getInt("last_page_no");
                            JSONArray arr = response.optJSONArray("res");
                            // An empty or missing res array leaves both the list and the footer
                            // unchanged.
                            if (arr != null && arr.length() > 0) {
                                // Non-object entries are skipped; each object is copied field by
                                // field into a WallpaperItem as mapped below, with missing string
                                // keys becoming empty and missing numbers 0.
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject jsonObj = arr.optJSONObject(i);
                                    WallpaperItem wallpaper = null;
                                    if (jsonObj != null) {
                                        wallpaper = new WallpaperItem();
                                        wallpaper.setId(jsonObj.optString("id", ""));
                                        wallpaper.setSort(jsonObj.optInt("category_id", 0));
                                        wallpaper.setThumbUrl(jsonObj.optString("name", ""));
                                        wallpaper.setPreviewUrl(jsonObj.optString("description", ""));
                                        wallpaper.setCover(jsonObj.optString("type", ""));//image/video
                                        wallpaper.setPath(jsonObj.optString("preview_image", ""));
                                        wallpaper.setVideoPath(jsonObj.optString("wallpaper_url", ""));
                                        wallpaper.setTitle(jsonObj.optString("updateDate", ""));
                                        wallpaper.setIcon(jsonObj.optString("ownership", ""));
                                        wallpaper.setCount(jsonObj.optInt("member_id", 0));
                                        wallpaper.setCategory(jsonObj.optString("is_free", ""));
                                        wallpaper.setRating(jsonObj.optDouble("price", 0));
                                        wallpaper.setAdUrl(jsonObj.optString("preview_video", ""));
                                        wallpapers.add(wallpaper);
                                    }
                                }
                                // adViews stays null until the ad loader answers with ads, so the
                                // first page waits for the ad request and its callback builds the
                                // grid; after onNoAD adViews is still null, so every later page
                                // asks for ads again before it is shown.
                                if (adViews == null) {
                                    loadNativeAd();
                                } else {
                                    updateList();
                                }
                            }
                        } else {
                            ToastUtils.showToast(response.optString("message"));
                        }
                    }
                } catch (JSONException e) {
                    ToastUtils.showToast("解析根据分类id获取壁纸接口异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Logger.e("获取根据分类id获取壁纸接口onFailure");
                // The failed page number and the current page go to WallpaperAdapter.pageFailed,
                // whose return value replaces currentPage.
                currentPage = WallpaperAdapter.pageFailed(adapter, pageNo, currentPage);
            }
        });
    }

    /**
     * Items whose type is image open the static detail screen with every non-ad item in the list
     * as a group; any other type opens the video detail screen with just the tapped item.
     */
    @Override
    public void onItemClick(String id) {
        WallpaperItem wallpaper = findWallpaper(id);
        if (wallpaper == null) {
            return;
        }
        String type = wallpaper.getCover();
        Intent intent = null;
        if (type.equals("image")) {
            WallpaperGroup wallpaperGroup = new WallpaperGroup();
            // The group title carries the tapped id rather than a display title.
            wallpaperGroup.setTitle(id);
            List<WallpaperItem> staticWallpaperItems = new ArrayList<WallpaperItem>();
            for (int i = 0; i < wallpapers.size(); i++) {
                WallpaperItem wallpaperItem = wallpapers.get(i);
                //ad_type
                if (!wallpaperItem.getCover().equals("ad_type")) {
                    staticWallpaperItems.add(wallpaperItem);
                }
            }
            wallpaperGroup.setWallpapers(staticWallpaperItems);
            intent = new Intent(MoreWallpaperActivity.this, StaticWPInfoActivity.class);
            intent.putExtra("titleName", "静态壁纸-更多");
            intent.putExtra("listInfo", wallpaperGroup);
        } else {
            intent = new Intent(MoreWallpaperActivity.this, VideoWPInfoActivity.class);
            intent.putExtra("wpInfo", wallpaper);
        }
        startActivity(intent);
    }

    /**
     * Linear search returning the first item whose id equals the given one, or null when the list
     * is empty or nothing matches; id itself must not be null.
     */
    private WallpaperItem findWallpaper(String id) {
        if (wallpapers != null && wallpapers.size() > 0) {
            WallpaperItem wallpaper = null;
            for (int i = 0; i < wallpapers.size(); i++) {
                wallpaper = wallpapers.get(i);
                if (id.equals(wallpaper.getId())) {
                    return wallpaper;
                }
            }
        }
        return null;
    }

    /**
     * Appends this page's ad if one is available, then builds the grid on page 1 or refreshes it
     * on later pages.
     */
    private void updateList() {
        // one ad per page, taken in order from the loaded ads
        if (adViews != null && adViews.size() > 0) {
            // Example: with 9 ads loaded, page 3 takes adViews.get(2); page 10 gets no ad because
            // it exceeds pageSize, and with only 4 ads loaded, pages 5 to 9 get none either.
            if (currentPage <= pageSize && currentPage <= adViews.size()) {
                NativeExpressADView adView = adViews.get(currentPage - 1);
                WallpaperItem wallpaperItem = new WallpaperItem();
                wallpaperItem.setAdView(adView);
                // The ad_type marker is how onItemClick tells ad entries apart from wallpapers.
                wallpaperItem.setCover("ad_type");
                wallpapers.add(wallpaperItem);
            }
        }
        // Page 1 creates the adapter, registers this activity for load-more, sets the footer to
        // its loading state and attaches a three-column grid; later pages have already appended to
        // wallpapers and only request a refresh.
        if (currentPage == 1) {
            adapter = new WallpaperAdapter(MoreWallpaperActivity.this, wallpapers);
            adapter.setOnLoadMoreListener(this);
            adapter.setFooterState("footer_loading");
            GridLayoutManager layoutManager = new GridLayoutManager(MoreWallpaperActivity.this, 3);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests pageSize ads, enough for one on each of the first nine pages; the answer arrives in
     * onADLoaded or onNoAD on this activity.
     */
    private void loadNativeAd() {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        String appId = "YOUR_GDT_APP_ID";
        String codeId = "YOUR_GDT_POS_ID";
        nativeAd = new NativeExpressAD(this, adSize, appId, codeId, this);
        nativeAd.loadAD(pageSize);
    }

    @Override
    public void onLoadMore() {
        // Example: with lastPageNo 3 and currentPage 2, page 3 loads after a one-second delay, and
        // the next call finds 3 < 3 false and switches the footer to no data. The pre-increment
        // means currentPage already names the new page while its request is pending.
        if (currentPage < lastPageNo) {
            final int pageNo = ++currentPage;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadPage(pageNo);
                }
            }, 1000);
        } else {
            if (adapter != null) {
                adapter.setFooterState("footer_nodata");
            }
        }
    }

    /**
     * Without ads the grid is still built or refreshed, just with no ad entry for this page.
     */
    @Override
    public void onNoAD(AdError adError) {
        updateList();
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adViewList) {
        // Later ad batches are appended to the same list, so index currentPage - 1 in updateList
        // counts across all batches in arrival order.
        if (adViews == null) {
            adViews = new ArrayList<NativeExpressADView>();
        }
        for (int i = 0; i < adViewList.size(); i++) {
            NativeExpressADView adView = adViewList.get(i);
            // Each ad gets 1 dp of horizontal and 2 dp of vertical padding, converted to pixels
            // for this screen's density.
            int padding_top = DensityUtil.dip2px(MoreWallpaperActivity.this, 2);
            int padding_left = DensityUtil.dip2px(MoreWallpaperActivity.this, 1);
            adView.setPadding(padding_left, padding_top, padding_left, padding_top);
            adViews.add(adView);
        }
        // Shows the page whose response triggered the ad request.
        updateList();
    }

    /**
     * Render, exposure, click, close and overlay callbacks are accepted but take no action here.
     */
    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }

}
