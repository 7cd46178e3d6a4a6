/*
 * Shows the hottest static wallpapers in a paged three-column grid, with one native ad added after
 * each loaded page. loadPage requests a page and appends its items to wallpapers. It then either
 * requests ads (while adViews is null) or calls refreshList directly, and the ad callbacks
 * onADLoaded and onNoAD also end in refreshList. refreshList appends the ad for the current pageNo
 * and either builds the adapter (page 1) or notifies it. onLoadMore advances pageNo and schedules
 * the next load one second later, until last_page_no is reached.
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

import com.orhanobut.logger.Logger;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.http.JsonResponseHandler;
import com.config.ApiConfig;
import com.http.HttpClient;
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

public class HotWallpaperFragment extends Fragment implements NativeExpressAD.NativeExpressADListener,
        WallpaperAdapter.OnWallpaperActionListener {

    /**
     * Sent as page_size. It must stay equal to adCount. With 9 items per page in a 3-column
     * grid, one ad per page lands after every third row.
     */
    private final String pageSize = "9";//分页接口每页返回的元素总和
    /**
     * Number of ads requested in one loadAD call; it also caps which pages get an ad in
     * refreshList.
     */
    private int adCount = 9;//每三行广告

    private RecyclerView recyclerView;
    private WallpaperAdapter adapter;
    private List<WallpaperItem> wallpapers;
    /**
     * Page currently shown or being loaded. refreshList reads it to pick the ad and to decide
     * between building and notifying the adapter.
     */
    private int pageNo = 1;//从第一页开始请求
    // Runs the delayed page loads; emptied when the fragment is destroyed.
    private Handler handler = new Handler();
    /**
     * Last page number reported by the server in each successful response; onLoadMore stops paging
     * once pageNo reaches it.
     */
    private int lastPageNo;

    //广告加载
    private NativeExpressAD nativeExpressAD;
    /**
     * Ads received so far, in order, indexed by page number minus one; null until the first
     * onADLoaded.
     */
    private List<NativeExpressADView> adViews;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_recyclerview_fragment, container, false);
        if (view != null) {
            wallpapers = new ArrayList<>();
            recyclerView = (RecyclerView) view.findViewById(R.id.rv_img_show);
            //加载静态壁纸，新建的视图也从第一页开始
            loadPage(pageNo = 1);
        }
        return view;
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
    }

    @Override
    public void onNoAD(AdError error) {
        // With no ads the page is still shown, just without an ad. adViews stays null, so the next
        // page's success requests ads again.
        refreshList();
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        if (adViews == null) {
            adViews = new ArrayList<NativeExpressADView>();
        }
        for (int index = 0; index < adList.size(); index++) {
            NativeExpressADView adView = adList.get(index);
            // Each ad view gets 1dp of left and right padding and 2dp of top and bottom padding,
            // converted to pixels for the screen density, before it is kept.
            int paddingVertical = DensityUtil.dip2px(getActivity(), 2.0F);
            int paddingHorizontal = DensityUtil.dip2px(getActivity(), 1.0F);
            adView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            adViews.add(adView);
        }
        // All received ads are stored first, so refreshList can index them by page.
        refreshList();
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

    private void refreshList() {
        if (adViews != null && adViews.size() > 0) {
            // Page n uses ad n-1, so pages beyond adCount or beyond the ads received get none.
            // With 4 ads loaded, only pages 1-4 end with an ad.
            if (pageNo <= adCount && pageNo <= adViews.size()) {
                // For example, on page 3 with 9 ads loaded this picks adViews.get(2).
                NativeExpressADView adView = adViews.get(pageNo - 1);
                WallpaperItem wallpaper = new WallpaperItem();
                wallpaper.setAdView(adView);
                // The cover value ad_type marks this entry as an ad; onItemClick uses it to leave
                // ads out of the list it passes on.
                wallpaper.setCover("ad_type");
                wallpapers.add(wallpaper);
            }
        }
        // Page 1 creates the adapter over the shared wallpapers list with this fragment as its
        // listener. Later pages only notify it, because their items were appended to that same
        // list.
        if (pageNo == 1) {
            adapter = new WallpaperAdapter(getActivity(), wallpapers);
            adapter.setOnLoadMoreListener(HotWallpaperFragment.this);
            // The footer starts in the loading state; onLoadMore switches it to footer_nodata once
            // no pages remain.
            adapter.setFooterState("footer_loading");
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void loadAd() {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        // Requests adCount ads (9) in one call; the results arrive in onADLoaded or onNoAD on this
        // fragment.
        int count = adCount;
        nativeExpressAD = new NativeExpressAD(getActivity(), adSize, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", this);
        nativeExpressAD.loadAD(count);
    }

    //获取图片的分页数据
    private void loadPage(final int page) {
        String url = ApiConfig.BASE_URL + ApiConfig.HOT_PATH;
        // The request sends type=image, the requested page number and pageSize, and the signed URL
        // is built from these params.
        Map params = new HashMap<String, String>();
        params.put("type", "image");
        params.put("page_no", page + "");
        params.put("page_size", pageSize);
        String requestUrl = RequestUrlBuilder.buildSignedUrl(url, params);
        HttpClient.get(requestUrl, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logger.d("获取静态壁纸最热接口onSuccess");
                if ("10000".equals(response.optString("code"))) {
                    // A missing last_page_no reads as 0, so the next onLoadMore finds pageNo not
                    // below it and shows the no-data footer.
                    lastPageNo = response.optInt("last_page_no");
                    JSONArray jsonArray = response.optJSONArray("res");
                    // With a missing or empty res, nothing is appended and neither the ad request
                    // nor refreshList runs, so the list is left unchanged.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            if (jsonObject != null) {
                                WallpaperItem wallpaper = new WallpaperItem();
                                wallpaper.setId(jsonObject.optString("id"));
                                wallpaper.setSort(jsonObject.optInt("category_id"));
                                wallpaper.setThumbUrl(jsonObject.optString("name"));
                                wallpaper.setPreviewUrl(jsonObject.optString("description"));
                                wallpaper.setCover(jsonObject.optString("type"));
                                wallpaper.setPath(jsonObject.optString("preview_image"));
                                wallpaper.setVideoPath(jsonObject.optString("wallpaper_url"));
                                wallpaper.setTitle(jsonObject.optString("updateDate"));
                                wallpaper.setIcon(jsonObject.optString("ownership"));
                                wallpaper.setCount(jsonObject.optInt("member_id"));
                                wallpaper.setCategory(jsonObject.optString("is_free"));
                                wallpaper.setRating(jsonObject.optDouble("price"));
                                wallpapers.add(wallpaper);
                            }
                        }
                        // Ads are requested only while none have been received. In that case the
                        // ad callbacks call refreshList, so the page appears only after the ad
                        // request finishes.
                        if (adViews == null) {
                            loadAd();
                        } else {
                            refreshList();
                        }
                    }
                } else {
                    ToastUtils.showToast(response.optString("message"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Logger.e("获取静态壁纸最热接口onFailure");
                pageNo = WallpaperAdapter.pageFailed(adapter, page, pageNo);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Logger.d("获取静态壁纸最热接口onFinish");
            }

        });
    }

    /**
     * Searches by id and returns null when nothing matches. Ad entries get no id in refreshList.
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
            WallpaperGroup wallpaperGroup = new WallpaperGroup();
            // The group's title carries the clicked id; the display title travels separately in
            // the titleName extra.
            wallpaperGroup.setTitle(id);
            List<WallpaperItem> list = new ArrayList<>();
            // Builds a copy without the ad entries, so the detail screen receives only wallpapers,
            // in their grid order.
            for (int index = 0; index < wallpapers.size(); index++) {
                WallpaperItem item = wallpapers.get(index);
                if (!item.getCover().equals("ad_type")) {
                    list.add(item);
                }
            }
            wallpaperGroup.setWallpapers(list);
            Intent intent = new Intent(getActivity(), StaticWPInfoActivity.class);
            intent.putExtra("titleName", "静态壁纸-最热");
            intent.putExtra("listInfo", wallpaperGroup);
            startActivity(intent);
        }
    }

    @Override
    public void onLoadMore() {
        // For example, with lastPageNo 5, successive calls load pages 2 to 5. A call made while
        // pageNo is 5 only sets the footer.
        if (pageNo < lastPageNo) {
            // pageNo is advanced before the delay, and the runnable, one second later, loads the
            // page it was advanced to here.
            final int page = ++pageNo;
            //延迟1秒后加载下一页
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadPage(page);
                }
            }, 1000L);
        } else {
            adapter.setFooterState("footer_nodata");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any page load still waiting out the one-second delay, so loadPage does not run
        // after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (adViews != null) {
            // Each received ad view is destroyed; null entries are skipped.
            for (int index = 0; index < adViews.size(); index++) {
                NativeExpressADView adView = adViews.get(index);
                if (adView != null) {
                    adView.destroy();
                }
            }
        }
    }

}
