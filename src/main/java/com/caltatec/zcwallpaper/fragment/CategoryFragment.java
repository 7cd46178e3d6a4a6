/*
 * Shows wallpaper categories in a three-column grid and opens a category's wallpaper list when one
 * is tapped. onCreateView inflates the layout and starts a signed GET for category 18. The JSON
 * callback turns each entry of res into a ResourceInfo, stores them in categories, and only then
 * builds the ClassifyAdapter and grid. The fragment registers itself as the adapter's click
 * listener, so taps come back to onItemClick, which looks the id up in categories and starts
 * ClassifyWallpaperActivity with its id and title.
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

import com.http.JsonResponseHandler;
import com.config.ApiConfig;
import com.http.HttpClient;
import com.media.util.ToastUtils;
import com.caltatec.zcwallpaper.R;
import com.caltatec.zcwallpaper.activity.ClassifyWallpaperActivity;
import com.caltatec.zcwallpaper.adapter.ClassifyAdapter;
import com.caltatec.zcwallpaper.model.ResourceInfo;
import com.caltatec.zcwallpaper.util.RequestUrlBuilder;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryFragment extends Fragment implements ClassifyAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private ClassifyAdapter adapter;
    /**
     * Filled by the load callback. It stays null until the first successful response and is
     * replaced by a fresh list on every success, even when the code is not 10000.
     */
    private List<ResourceInfo> categories;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_recyclerview_fragment, container, false);
        if (view != null) {
            recyclerView = (RecyclerView) view.findViewById(R.id.rv_img_show);
            // Called only after recyclerView is set, because the success callback attaches the
            // adapter and layout manager to it.
            loadCategories();
        }
        return view;
    }

    private void loadCategories() {
        String url = ApiConfig.BASE_URL + ApiConfig.classifyListPath;
        Map<String, String> params = new HashMap<String, String>();
        params.put("category_id", "18");
        // The params carry category_id=18, and RequestUrlBuilder.buildSignedUrl combines the base
        // URL, the path and these params into the URL that is requested.
        String requestUrl = RequestUrlBuilder.buildSignedUrl(url, params);
        HttpClient.get(requestUrl, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logger.d("获取静态壁纸分类接口onSuccess");
                categories = new ArrayList<>();
                // Only code 10000 counts as success; any other code shows the server's message
                // field as a toast and leaves the grid without an adapter.
                if ("10000".equals(response.optString("code"))) {
                    JSONArray jsonArray = response.optJSONArray("res");
                    // A missing or empty res array leaves no adapter set, so the grid shows
                    // nothing.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            // Entries that are not JSON objects are skipped rather than failing
                            // the whole list.
                            if (jsonObject != null) {
                                ResourceInfo info = new ResourceInfo();
                                info.setId(jsonObject.optString("id"));
                                info.setThumb(jsonObject.optString("code"));
                                info.setTitle(jsonObject.optString("name"));
                                info.setAuthor(jsonObject.optString("description"));
                                info.setPath(jsonObject.optString("imageUrl"));
                                categories.add(info);
                            }
                        }
                        // The adapter gets the same list instance held in categories, so
                        // findCategory searches exactly the items shown.
                        adapter = new ClassifyAdapter(CategoryFragment.this.getActivity(), categories);
                        adapter.setOnItemClickListener(CategoryFragment.this);
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(CategoryFragment.this.getActivity(), 3);
                        recyclerView.setLayoutManager(gridLayoutManager);
                        recyclerView.setAdapter(adapter);
                    }
                } else {
                    ToastUtils.showToast(response.optString("message"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Logger.e("获取静态壁纸分类接口onFailure");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Logger.d("获取静态壁纸分类接口onFinish");
            }
        });
    }

    /**
     * Searches categories by id in order and returns the first match, or null when no item has
     * that id.
     */
    private ResourceInfo findCategory(String id) {
        for (int index = 0; index < categories.size(); index++) {
            ResourceInfo info = categories.get(index);
            if (id.equals(info.getId())) {
                return info;
            }
        }
        return null;
    }

    @Override
    public void onItemClick(String id) {
        ResourceInfo info = findCategory(id);
        // An id with no match does nothing instead of opening an empty screen.
        if (info != null) {
            Intent intent = new Intent(getActivity(), ClassifyWallpaperActivity.class);
            intent.putExtra("classifyId", info.getId());
            intent.putExtra("classifyName", info.getTitle());
            startActivity(intent);
        }
    }

}
