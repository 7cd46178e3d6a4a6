/*
 * Fetches the video wallpaper categories from the server, shows them in a three-column grid and
 * opens a category's wallpaper list when one is tapped. onCreateView finds the grid and calls
 * loadCategories, which sends a signed GET through HttpClient. The JSON callback parses the res
 * array into ResourceInfo items in categories, and only then builds the adapter and registers this
 * fragment as its click listener. onItemClick looks the tapped id up in categories and passes its
 * id and title to ClassifyWallpaperActivity.
 */
package com.caltatec.zcwallpaper.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.media.util.ToastUtils;
import com.caltatec.zcwallpaper.R;
import com.caltatec.zcwallpaper.activity.ClassifyWallpaperActivity;
import com.caltatec.zcwallpaper.adapter.ClassifyAdapter;
import com.caltatec.zcwallpaper.model.ResourceInfo;
import com.caltatec.zcwallpaper.util.RequestUrlBuilder;
import com.config.ApiConfig;
import com.http.HttpClient;
import com.http.JsonResponseHandler;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows categories in a 3-column grid, loaded once per inflated view. Tapping one opens
 * ClassifyWallpaperActivity with its id and title.
 */
public class VideoCategoryFragment extends Fragment
		implements ClassifyAdapter.OnItemClickListener {

	private RecyclerView recyclerView;

	private ClassifyAdapter categoryAdapter;

	/**
	 * Null until the first successful reply; each later reply replaces it with a new list.
	 */
	private List<ResourceInfo> categories;

	private void loadCategories() {
		// BASE_URL ends with "/", so appending the relative path gives a complete address.
		String url = ApiConfig.BASE_URL
				+ ApiConfig.classifyListPath;
		Map<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("category_id", "19");
		// The parameters reach the request only through buildSignedUrl, whose result is the
		// address that is fetched.
		String reqUrl = RequestUrlBuilder.buildSignedUrl(url, reqParams);
		// Returns at once; the reply arrives later in the handler's callbacks.
		HttpClient.get(reqUrl, new JsonResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String errorResponse, Throwable e) {
				// Only logged; the user sees no message when the request fails.
				super.onFailure(statusCode, headers, errorResponse, e);
				Logger.e(
						"获取视频壁纸分类接口onFailure");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Logger.d("获取视频壁纸分类接口onSuccess");
				// The list is replaced on every successful HTTP reply, even when the code is not
				// "10000".
				categories = new ArrayList<ResourceInfo>();
				// optString gives an empty string when code is missing, which fails the check and
				// leads to the toast branch.
				String code = response.optString("code");
				if ("10000".equals(code)) {
					JSONArray res = response.optJSONArray("res");
					// An empty or missing array installs no adapter, so the grid stays empty and
					// no clicks can arrive.
					if (res != null && res.length() > 0) {
						for (int i = 0; i < res.length(); i++) {
							// optJSONObject gives null for entries that are not objects. Those are
							// skipped, so positions in res and in categories can differ.
							JSONObject obj = res.optJSONObject(i);
							if (obj != null) {
								ResourceInfo res_info = new ResourceInfo();
								res_info.setId(obj.optString("id"));
								// Category fields are carried in ResourceInfo: "code" goes to
								// thumb, "description" to author and "imageUrl" to path.
								res_info.setThumb(
										obj.optString("code"));
								res_info.setTitle(
										obj.optString("name"));
								res_info.setAuthor(obj
										.optString("description"));
								res_info.setPath(
										obj.optString("imageUrl"));
								categories.add(res_info);
							}
						}
						// The click listener is attached only here, after the list is filled, so
						// onItemClick never runs while categories is null.
						categoryAdapter = new ClassifyAdapter(VideoCategoryFragment.this.getActivity(),
								categories);
						categoryAdapter.setOnItemClickListener(
								VideoCategoryFragment.this);
						// Layout manager and adapter are set again on every successful reply that
						// has items, replacing any earlier ones.
						GridLayoutManager layoutManager = new GridLayoutManager(VideoCategoryFragment.this.getActivity(), 3);
						recyclerView.setLayoutManager(layoutManager);
						recyclerView.setAdapter(categoryAdapter);
					}
				} else {
					// When message is missing, optString gives an empty string, so the toast is
					// empty.
					ToastUtils.showToast(
							response.optString("message"));
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				Logger.d("获取视频壁纸分类接口onFinish");
			}
		});
	}

	/**
	 * Linear search: the first item with a matching id wins, and null means no match.
	 */
	private ResourceInfo findCategory(String id) {
		for (int i = 0; i < categories.size(); i++) {
			ResourceInfo info = categories.get(i);
			if (id.equals(info.getId())) {
				return info;
			}
		}
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(
				R.layout.tab_recyclerview_fragment, container,
				false);
		if (view != null) {
			recyclerView = (RecyclerView) view
					.findViewById(R.id.rv_img_show);
			loadCategories();
		}
		return view;
	}

	@Override
	public void onItemClick(String id) {
		// An unknown id gives null, and nothing is started.
		ResourceInfo categoryItem = findCategory(id);
		if (categoryItem != null) {
			Intent intent = new Intent(getActivity(),
					ClassifyWallpaperActivity.class);
			// ClassifyTest opens ClassifyWallpaperActivity directly with these same two keys.
			intent.putExtra("classifyId",
					categoryItem.getId());
			intent.putExtra("classifyName",
					categoryItem.getTitle());
			startActivity(intent);
		}
	}
}
