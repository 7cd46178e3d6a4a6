/*
 * Shows the wallpapers of one category in a three-column grid, loading them page by page from a
 * signed API request and mixing in native express ads. onCreate reads the category id and name
 * from the intent and requests page 1. Each successful response appends items to the shared
 * wallpapers list, and the first page with items requests ads before the list is shown.
 * refreshList appends at most one ad per page and either builds the adapter on page 1 or notifies
 * it afterwards. The adapter's load-more callback advances currentPage and fetches the next page
 * after a delay until last_page_no is reached, and item clicks open a static or video detail
 * screen.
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

import com.http.JsonResponseHandler;
import com.config.ApiConfig;
import com.http.HttpClient;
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
 * Acts as its own click, ad and adapter listener, so every callback runs on this instance and
 * shares its fields.
 */
public class ClassifyWallpaperActivity extends AppCompatActivity implements View.OnClickListener, NativeExpressAD.NativeExpressADListener, WallpaperAdapter.OnWallpaperActionListener{

    private RelativeLayout navigationButton;
    private TextView classNameView;
    private RecyclerView recyclerView;

    private final String pageSize = "9";
    /**
     * Number of ads requested in one batch and the highest page that can receive an ad, so page 10
     * and later never get one.
     */
    private int adCount = 9;
    private String className = "";
    private String classifyId = "";

    private List<WallpaperItem> wallpapers;
    /**
     * Stays null until the first ad batch arrives; loadWallpapers uses that to choose between
     * requesting ads and refreshing directly.
     */
    private List<NativeExpressADView> adViews;
    private WallpaperAdapter adapter;
    /**
     * One-based number of the page most recently requested; refreshList uses it to pick which ad
     * to append, so it must be advanced before the matching page is loaded.
     */
    private int currentPage = 1;
    /**
     * Taken from each response's last_page_no; onLoadMore stops requesting once currentPage
     * reaches it.
     */
    private int lastPageNo;
    private NativeExpressAD nativeExpressAD;

    /**
     * Fetches one page for classifyId; pageNo is final so the anonymous handler can still pass it
     * on failure.
     */
    private void loadWallpapers(final int pageNo) {
        String path = ApiConfig.BASE_URL + ApiConfig.classifyWallpapersPath;
        Map params = new HashMap();
        params.put("category_id", classifyId);
        params.put("page_no", pageNo+"");
        params.put("page_size", pageSize);
        String url = RequestUrlBuilder.buildSignedUrl(path, params);
        HttpClient.get(url, new JsonResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(statusCode, headers, jsonObject);
                Logger.d("获取根据分类id获取壁纸接口onSuccess");
                try {
                    String status = jsonObject.optString("code");
                    if(status != null) {
                        if ("10000".equals(status)) {
                            // getInt throws when last_page_no is missing, which lands in the
                            // parse-error toast before any of the page's items are added.
                            lastPageNo = jsonObject.getInt("last_page_no");
                            JSONArray array = jsonObject.optJSONArray("res");
                            // An empty or absent res array refreshes nothing, so a first page
                            // without items leaves no adapter attached.
                            if(array != null && array.length() > 0) {
                                for (int j = 0; j < array.length(); j++) {
                                    JSONObject info = array.optJSONObject(j);
                                    if(info != null) {
                                        WallpaperItem item = new WallpaperItem();
                                        item.setId(info.optString("id",""));
                                        item.setSort(info.optInt("category_id", 0));
                                        item.setThumbUrl(info.optString("name", ""));
                                        item.setPreviewUrl(info.optString("description", ""));
                                        item.setCover(info.optString("type", ""));
                                        item.setPath(info.optString("preview_image", ""));
                                        item.setVideoPath(info.optString("wallpaper_url", ""));
                                        item.setTitle(info.optString("updateDate", ""));
                                        item.setIcon(info.optString("ownership", ""));
                                        item.setCount(info.optInt("member_id",0));
                                        item.setCategory(info.optString("is_free", ""));
                                        item.setRating(info.optDouble("price",0.0));
                                        item.setAdUrl(info.optString("preview_video", ""));
                                        wallpapers.add(item);
                                    }
                                }
                                // The first page with items triggers an ad request, and the list
                                // is then shown from onADLoaded or onNoAD; once ads exist, later
                                // pages refresh at once. After onNoAD adViews is still null, so
                                // each later page asks for ads again.
                                if (adViews == null) {
                                    loadAds();
                                } else {
                                    refreshList();
                                }
                            }
                        } else {
                            // Any code other than 10000 shows the server's message and leaves the
                            // list unchanged.
                            ToastUtils.showToast(jsonObject.optString("message"));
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
                // onLoadMore already advanced currentPage before this request, so the counter is
                // handed to WallpaperAdapter.pageFailed together with the failed page and replaced
                // by its result.
                currentPage = WallpaperAdapter.pageFailed(adapter, pageNo, currentPage);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Logger.d("获取根据分类id获取壁纸接口onFinish");
            }
        });
    }

    /**
     * Linear scan that returns the first item whose id equals the given one, or null when the list
     * is empty or nothing matches; id must not be null.
     */
    private WallpaperItem findWallpaper(String id) {
        WallpaperItem wp = null;
        if (wallpapers != null && wallpapers.size() > 0) {
            for (int i = 0; i < wallpapers.size(); i++) {
                WallpaperItem temp = wallpapers.get(i);
                if(id.equals(temp.getId())) {
                    wp = temp;
                    break;
                }
            }
        }
        return wp;
    }

    /**
     * Appends this page's ad, if there is one, after the page's items and then shows the list. For
     * example, page 3 gets adViews[2] when at least three ads loaded, while page 10 gets none
     * because adCount is 9.
     */
    private void refreshList() {
        if (adViews != null && adViews.size() > 0) {
            if(currentPage <= adCount && currentPage <= adViews.size()) {
                NativeExpressADView adView = adViews.get(currentPage - 1);
                WallpaperItem wallpaperItem = new WallpaperItem();
                wallpaperItem.setAdView(adView);
                // ad_type marks the entry as an ad, and onItemClick leaves such entries out of the
                // image group.
                wallpaperItem.setCover("ad_type");
                wallpapers.add(wallpaperItem);
            }
        }

        // Page 1 builds the adapter over the wallpapers list and a three-column grid; later pages
        // only notify, because their items were appended to that same list instance.
        if (currentPage == 1) {
            adapter = new WallpaperAdapter(ClassifyWallpaperActivity.this, wallpapers);
            adapter.setOnLoadMoreListener(this);
            // The footer starts in the loading state, and onLoadMore switches it to footer_nodata
            // once the last page is reached.
            adapter.setFooterState("footer_loading");
            GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests adCount ads with this activity as listener, so the results arrive in onADLoaded or
     * onNoAD.
     */
    private void loadAds() {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        nativeExpressAD = new NativeExpressAD(ClassifyWallpaperActivity.this, adSize, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", ClassifyWallpaperActivity.this);
        nativeExpressAD.loadAD(adCount);
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        if (adViews == null ){
            adViews = new ArrayList<NativeExpressADView>();
        }
        for (int i = 0; i < adList.size(); i++) {
            NativeExpressADView adView = adList.get(i);
            int padding = DensityUtil.dip2px(this, 2.0F);
            int paddingAdView = DensityUtil.dip2px(this, 1.0F);
            adView.setPadding(paddingAdView, padding, paddingAdView, padding);
            adViews.add(adView);
        }
        refreshList();
    }

    /**
     * The remaining ad callbacks are required by the listener interface and do nothing here.
     */
    @Override
    public void onADExposure(NativeExpressADView adView) {

    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {

    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {

    }

    @Override
    public void onADClicked(NativeExpressADView adView) {

    }

    @Override
    public void onADClosed(NativeExpressADView adView) {

    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {

    }

    @Override
    public void onNoAD(AdError adError) {
        // Without ads the list is still shown, just with no ad entries.
        refreshList();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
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
    public void onItemClick(String id) {
        WallpaperItem wp = findWallpaper(id);
        if(wp != null) {
            Intent intent;
            if (wp.getCover().equals("image")) {
                WallpaperGroup group = new WallpaperGroup();
                group.setTitle(id);
                List<WallpaperItem> wps = new ArrayList<WallpaperItem>();
                for (int i = 0; i < wallpapers.size(); i++) {
                    WallpaperItem temp = wallpapers.get(i);
                    if(!temp.getCover().equals("ad_type")) {
                        wps.add(temp);
                    }
                }
                group.setWallpapers(wps);
                intent = new Intent(ClassifyWallpaperActivity.this, StaticWPInfoActivity.class);
                String titleName = "静态壁纸-" + className;
                intent.putExtra("titleName", titleName);
                intent.putExtra("listInfo", group);
            } else {
                intent = new Intent(ClassifyWallpaperActivity.this, VideoWPInfoActivity.class);
                intent.putExtra("wpInfo", wp);
            }
            startActivity(intent);
        }
    }

    @Override
    public void onLoadMore() {
        if(currentPage < lastPageNo) {
            final int pageNo = ++currentPage;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    loadWallpapers(pageNo);
                }

            }, 1000);
        } else {
            if(adapter != null) {
                adapter.setFooterState("footer_nodata");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.setDebugMode(true);
        setContentView(R.layout.activity_classify_wallpaper);
        navigationButton = (RelativeLayout)findViewById(R.id.rl_navigation_btn);
        classNameView = (TextView)findViewById(R.id.tv_classify_name);
        recyclerView = (RecyclerView) findViewById(R.id.rv_img_show);
        navigationButton.setOnClickListener(this);

        // Category id and name come from the launching intent; a missing name leaves the title
        // view unchanged.
        classifyId = getIntent().getStringExtra("classifyId");
        className = getIntent().getStringExtra("classifyName");
        if(className != null && classNameView != null) {
            classNameView.setText(className);
        }
        // The list must exist before the first request, because the response callbacks append to
        // it.
        wallpapers = new ArrayList<>();
        loadWallpapers(currentPage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases every loaded ad view when the screen is destroyed.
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
    protected void onPause() {
        super.onPause();
        // Ends the page record under the same name that onResume starts it with.
        MobclickAgent.onPageEnd("ClassifyWallpaperActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("ClassifyWallpaperActivity");
    }

}
