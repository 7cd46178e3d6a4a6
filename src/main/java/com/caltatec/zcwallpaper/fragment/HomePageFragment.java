/*
 * Builds the home screen: a five-slot banner carousel that advances on its own, a grid of the
 * latest wallpapers and, three seconds later, a grid of hot wallpapers. Each part is filled from a
 * signed HTTP GET whose JSON response is parsed into model objects. The carousel slots and their
 * dots are created first so that the banner response can load images into them by index. Once the
 * hot list parses, four native express ads are requested and inserted into both grid containers.
 * Grid taps return through onImageClick with a type string naming the list to search, and
 * onDestroy releases all scheduled work and ad views.
 */
package com.caltatec.zcwallpaper.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.config.ApiConfig;
import com.http.JsonResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.http.HttpClient;
import com.orhanobut.logger.Logger;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.media.util.DensityUtil;
import com.media.util.ToastUtils;
import com.views.ImageGrid;
import com.caltatec.zcwallpaper.R;
import com.caltatec.zcwallpaper.activity.ClassifyWallpaperActivity;
import com.caltatec.zcwallpaper.activity.MoreWallpaperActivity;
import com.caltatec.zcwallpaper.activity.StaticWPInfoActivity;
import com.caltatec.zcwallpaper.activity.VideoWPInfoActivity;
import com.caltatec.zcwallpaper.adapter.ImagePagerAdapter;
import com.caltatec.zcwallpaper.model.ShareInfo;
import com.caltatec.zcwallpaper.model.WallpaperGroup;
import com.caltatec.zcwallpaper.model.WallpaperItem;
import com.caltatec.zcwallpaper.util.RequestUrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for carousel page changes, the two "more" links, grid image taps and ad
 * SDK callbacks, so all shared state lives in its fields.
 */
public class HomePageFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener, NativeExpressAD.NativeExpressADListener, ImageGrid.OnImageClickListener {

	// 请求参数
	private final String pageSize = "15";
	/**
	 * Caps both the number of carousel slots created in initBanner and the number of banner
	 * entries parsed from the response.
	 */
	private final int maxBanners = 5; // 最多五个

	// 图片加载
	DisplayImageOptions displayOptions;

	private LinearLayout newContainer; // 最新壁纸
	private LinearLayout hotContainer; // 热门壁纸
	private TextView newMoreText; // 最新壁纸更多
	private TextView hotMoreText; // 热门壁纸更多

	// 加载广告
	private NativeExpressAD nativeExpressAD;
	/**
	 * Ads currently attached to the grids, kept so that a later ad load or onDestroy can destroy
	 * them.
	 */
	private List<NativeExpressADView> adViews;

	// 最新壁纸
	private ImageGrid newGrid;
	/**
	 * Null until the first successful latest-list response; findNewById and onImageClick search
	 * it.
	 */
	private List<WallpaperItem> newWallpapers;

	// 热门壁纸
	private ImageGrid hotGrid;
	private List<WallpaperItem> hotWallpapers;

	// 轮播管理
	private List<ShareInfo> homeBanners;
	/**
	 * One ImageView per slot, in slot order, with each view's tag equal to its index; loadBanners
	 * loads banner images into these by position.
	 */
	private List<ImageView> bannerViews = new ArrayList();
	private ViewPager adViewPager;
	private LinearLayout dotLayout;
	private ImagePagerAdapter bannerAdapter;

	/**
	 * Each message moves the carousel one page forward and queues the next message five seconds
	 * later, so a single message keeps the rotation going until it is removed.
	 */
	private Handler bannerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adViewPager.setCurrentItem(adViewPager.getCurrentItem() + 1);
			bannerHandler.sendEmptyMessageDelayed(0, 5 * 1000);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_page_fragment, container, false);
		if (view != null) {
			// Used for the banner image loads: the first local banner shows while loading,
			// image404 on failure or an empty URL, results are cached in memory and on disk,
			// decoded as RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888) and faded in over
			// 300 ms.
			displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.lunbo1).showImageForEmptyUri(R.drawable.image404).showImageOnFail(R.drawable.image404).resetViewBeforeLoading(true).cacheInMemory(true)
					.cacheOnDisk(true)
					.imageScaleType(ImageScaleType.NONE)
					.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();

			adViewPager = (ViewPager) view.findViewById(R.id.ad_viewpager);
			dotLayout = (LinearLayout) view.findViewById(R.id.dot_layout);
			newContainer = (LinearLayout) view.findViewById(R.id.ll_new_container);
			hotContainer = (LinearLayout) view.findViewById(R.id.ll_hot_container);
			newMoreText = (TextView) view.findViewById(R.id.tv_home_new_more);
			hotMoreText = (TextView) view.findViewById(R.id.tv_home_hot_more);

			// Listeners go on first; then initBanner must run before loadBanners, because the
			// banner response loads images into the slots that initBanner creates, by index.
			adViewPager.setOnPageChangeListener(this);
			newMoreText.setOnClickListener(this);
			hotMoreText.setOnClickListener(this);

			// 初始化广告位
			initBanner();

			// 加载轮播图
			loadBanners();

			// 加载最新壁纸
			loadNewWallpapers();

			// 加载广告, 暂停3秒后加载最热壁纸
			bannerHandler.postDelayed(new Runnable() {
				// The hot list starts 3 seconds after the view is built, so its request, and the
				// ads that follow it, come after the banner and latest requests. It goes through
				// bannerHandler so that n() drops it with the carousel's messages.
				public void run() {
					loadHotWallpapers();
				}

			}, 3 * 1000);
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the carousel's loop message and the pending hot-list Runnable, so neither runs
		// after the fragment is destroyed.
		bannerHandler.removeCallbacksAndMessages(null);
		// adViews stays null if no ads were ever loaded.
		if (adViews != null) {
			for (int i = 0; i < adViews.size(); i++) {
				NativeExpressADView ad = adViews.get(i);
				if (ad != null) {
					ad.destroy();
				}
			}
		}
	}

	// 加载轮播图
	private void initBanner() {
		// Local images are shown until the banner response replaces them; the array must hold at
		// least maxBanners entries, since slot i reads imageBanner[i].
		int[] imageBanner = new int[] { R.drawable.lunbo1, R.drawable.lunbo2, R.drawable.lunbo3, R.drawable.lunbo4,
				R.drawable.lunbo5 };
		// A rebuilt view gets its own slots, and its timer replaces the one of the view before.
		bannerViews.clear();
		bannerHandler.removeMessages(0);
		for (int i = 0; i < maxBanners; i++) {
			ImageView imageView = new ImageView(getContext());
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(mParams);
			imageView.setImageResource(imageBanner[i]);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY); // 填滿
			// The tag records the slot index, which the click handler maps to an entry of
			// homeBanners.
			imageView.setTag(i);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// There are always five slots, but homeBanners may still be null or hold fewer
					// entries, so taps on slots without a loaded banner do nothing.
					if (homeBanners != null && Integer.parseInt(view.getTag().toString()) < homeBanners.size()) {
						ShareInfo banner = homeBanners.get(Integer.parseInt(view.getTag().toString()));
						// loadBanners stores the banner's url field with setIcon, so getIcon
						// returns the link target here.
						String linkUrl = banner.getIcon();
						if (banner != null && !linkUrl.equals("")) {

							// 配置分類ID
							int index = linkUrl.indexOf("classifyId=");
							if (index >= 0) {
								// Everything after the key is taken: for a link ending in
								// classifyId=12 this is 12, which passes isNumeric and opens that
								// category; a value such as 12&x=1 fails the check and the tap
								// does nothing.
								String classifyId = linkUrl.substring(index + "classifyId=".length());
								if (isNumeric(classifyId)) {
									Intent mIntent = new Intent(getActivity(), ClassifyWallpaperActivity.class);
									mIntent.putExtra("classifyId", classifyId);
									mIntent.putExtra("classifyName", "首页");
									startActivity(mIntent);
								}
							} else {
								// 外链
								try {
									// Links without the key open as a VIEW intent; when no app can
									// handle the URI, the exception is logged and the tap is
									// ignored.
									Intent uriIntent = new Intent();
									uriIntent.setAction("android.intent.action.VIEW");
									uriIntent.setData(Uri.parse(banner.getIcon()));
									startActivity(uriIntent);
								} catch (ActivityNotFoundException e) {
									Logger.e("连接地址错误异常");
								}
							}
						}
					}
				}

			});

			bannerViews.add(imageView);
		}

		for (int i = 0; i < bannerViews.size(); i++) {
			View view = new View(getContext());
			// The 8 by 8 size is overridden below to 20 by 20 pixels; every dot but the first gets
			// a 5 pixel left gap.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(8, 8);
			if (i != 0)
				lp.leftMargin = 5;
			lp.height = 20;
			lp.width = 20;
			view.setLayoutParams(lp);
			// dot_selector draws each dot according to its enabled state, which updateDots sets.
			view.setBackgroundResource(R.drawable.dot_selector);
			dotLayout.addView(view);
		}

		bannerAdapter = new ImagePagerAdapter(bannerViews);
		adViewPager.setAdapter(bannerAdapter);
		// Starts at a multiple of the slot count so that position modulo the count is 0: with five
		// slots, Integer.MAX_VALUE / 2 is 1073741823, its remainder mod 5 is 3, and the start is
		// 1073741820, which maps to slot 0 and lights the first dot.
		adViewPager.setCurrentItem(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % bannerViews.size());
		// The first automatic advance comes after 2 seconds; the handler spaces each later one 5
		// seconds apart.
		bannerHandler.sendEmptyMessageDelayed(0, 2000);
		updateDots();
	}

	private void updateDots() {
		if (bannerViews.size() > 0) {
			// Maps the pager's large position back to a slot index: position 1073741822 with five
			// slots gives slot 2, so only the third dot is enabled.
			int currentIndex = adViewPager.getCurrentItem() % bannerViews.size();
			for (int i = 0; i < dotLayout.getChildCount(); i++) {
				dotLayout.getChildAt(i).setEnabled(i == currentIndex);
			}
		}
	}

	// 首页轮播接口
	private void loadBanners() {
		String url = ApiConfig.BASE_URL + ApiConfig.HOME_BANNER_PATH;
		Map<String, String> params = new HashMap<String, String>();
		// The banner endpoint gets no parameters, but the URL still goes through the signing
		// builder.
		url = RequestUrlBuilder.buildSignedUrl(url, params);

		HttpClient.get(url, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Logger.d("获取首页轮播列表接口onSuccess");
				// The list is replaced on every successful HTTP response, so a non-success code
				// leaves it empty and banner taps do nothing.
				homeBanners = new ArrayList<>();
				// The string code 10000 marks success; any other code shows the server's message
				// as a toast.
				if ("10000".equals(response.optString("code"))) {
					JSONArray resArray = response.optJSONArray("res");
					if (resArray != null && resArray.length() > 0) {
						// Takes at most maxBanners entries: eight entries give 5, three give 3.
						int maxItem = resArray.length() > maxBanners ? maxBanners : resArray.length();

						JSONObject bannerObject;
						ShareInfo banner;
						for (int i = 0; i < maxItem; i++) {
							bannerObject = resArray.optJSONObject(i);
							if (bannerObject != null) {
								banner = new ShareInfo();
								banner.setTitle(bannerObject.optString("id"));
								banner.setDesc(bannerObject.optString("name"));
								banner.setIcon(bannerObject.optString("url"));
								banner.setPath(bannerObject.optString("image_url"));
								homeBanners.add(banner);

								// Slot i receives the image of entry i, which replaces the local
								// drawable.
								ImageLoader.getInstance().displayImage(banner.getFullUrl(), bannerViews.get(i), displayOptions);
							}
						}
					}
				} else {
					ToastUtils.showToast(response.optString("message"));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Logger.e("获取首页轮播列表接口onFailure");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				Logger.d("获取首页轮播列表接口onFinish");
			}
		});
	}

	// 首页最新接口
	private void loadNewWallpapers() {
		String url = ApiConfig.BASE_URL + ApiConfig.LIST_PATH;
		Map<String, String> params = new HashMap<>();
		// The type parameter is sent empty, and only the first page of pageSize items is
		// requested.
		params.put("type", "");
		params.put("page_no", "1");
		params.put("page_size", pageSize);

		url = RequestUrlBuilder.buildSignedUrl(url, params);
		HttpClient.get(url, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Logger.d("获取首页最新接口onSuccess");
				newWallpapers = new ArrayList<>();
				if ("10000".equals(response.optString("code"))) {
					JSONArray resArray = response.optJSONArray("res");
					if (resArray != null && resArray.length() > 0) {
						JSONObject wpObject;
						WallpaperItem wallpaper;
						// The opt getters fill missing fields with defaults (an empty string, 0,
						// or NaN for price), so a partial entry is still listed.
						for (int i = 0; i < resArray.length(); i++) {
							wpObject = resArray.optJSONObject(i);
							if (wpObject != null) {
								wallpaper = new WallpaperItem();
								wallpaper.setId(wpObject.optString("id"));
								wallpaper.setSort(wpObject.optInt("category_id"));
								// JSON keys go into setters with different names, such as name
								// into ThumbUrl, type into Cover and preview_image into Path;
								// onImageClick later compares Cover values such as image and
								// video.
								wallpaper.setThumbUrl(wpObject.optString("name"));
								wallpaper.setPreviewUrl(wpObject.optString("description")); // 描述
								wallpaper.setCover(wpObject.optString("type")); // image/video
								wallpaper.setPath(wpObject.optString("preview_image"));
								wallpaper.setVideoPath(wpObject.optString("wallpaper_url"));
								wallpaper.setTitle(wpObject.optString("updateDate")); // 更新日期
								wallpaper.setIcon(wpObject.optString("ownership")); // 所属人
								wallpaper.setCount(wpObject.optInt("member_id")); // 会员用户ID
								wallpaper.setCategory(wpObject.optString("is_free")); // 是否免费
								wallpaper.setRating(wpObject.optDouble("price")); // 价格
								wallpaper.setAdUrl(wpObject.optString("preview_video")); // 预览视频路径
								newWallpapers.add(wallpaper);
							}
						}
						// The grid is built only when the list is non-empty; its type string is
						// passed back with each tap so that onImageClick searches newWallpapers.
						newGrid = new ImageGrid(HomePageFragment.this.getActivity(), newContainer, newWallpapers);
						newGrid.setOnImageClickListener(HomePageFragment.this, "newListenerType");
					}
				} else {
					ToastUtils.showToast(response.optString("message"));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Logger.e("获取首页最新接口onFailure");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				Logger.d("获取首页最新接口onFinish");
			}
		});
	}

	// 首页最热接口
	private void loadHotWallpapers() {
		String url = ApiConfig.BASE_URL + ApiConfig.HOT_PATH;
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "");
		params.put("page_no", "1");
		params.put("page_size", pageSize);

		url = RequestUrlBuilder.buildSignedUrl(url, params);
		HttpClient.get(url, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Logger.d("获取首页最热接口onSuccess");
				hotWallpapers = new ArrayList<>();
				try {
					// Unlike the latest list, success here is the boolean success field, and
					// strict getters are used. If an entry lacks any field other than
					// preview_video, a JSONException is thrown, the whole list is dropped with a
					// toast, and neither the grid nor the ads are shown.
					if (response.getBoolean("success")) {
						JSONArray resArray = response.getJSONArray("res");

						if (resArray != null && resArray.length() > 0) {
							JSONObject wpObject;
							WallpaperItem wallpaper;
							for (int i = 0; i < resArray.length(); i++) {
								wpObject = resArray.getJSONObject(i);
								if (wpObject != null) {
									wallpaper = new WallpaperItem();
									wallpaper.setId(wpObject.getString("id"));
									wallpaper.setSort(wpObject.getInt("category_id"));
									wallpaper.setThumbUrl(wpObject.getString("name"));
									wallpaper.setPreviewUrl(wpObject.getString("description")); // 描述
									wallpaper.setCover(wpObject.getString("type")); // image/video
									wallpaper.setPath(wpObject.getString("preview_image"));
									wallpaper.setVideoPath(wpObject.getString("wallpaper_url"));
									wallpaper.setTitle(wpObject.getString("updateDate")); // 更新日期
									wallpaper.setIcon(wpObject.getString("ownership")); // 所属人
									wallpaper.setCount(wpObject.getInt("member_id")); // 会员用户ID
									wallpaper.setCategory(wpObject.getString("is_free")); // 是否免费
									wallpaper.setRating(wpObject.getDouble("price")); // 价格
									wallpaper.setAdUrl(wpObject.optString("preview_video")); // 预览视频路径
									hotWallpapers.add(wallpaper);
								}
							}
							hotGrid = new ImageGrid(HomePageFragment.this.getActivity(), hotContainer, hotWallpapers);
							hotGrid.setOnImageClickListener(HomePageFragment.this, "hotListenerType");
							// Ads are requested only after the hot grid exists, because onADLoaded
							// inserts them into both the latest and the hot containers.
							loadNativeAd();
						}
					} else {
						ToastUtils.showToast(response.getString("message"));
					}

				} catch (JSONException e) {
					ToastUtils.showToast("解析最热接口异常");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Logger.e("获取首页最热接口onFailure");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				Logger.d("获取首页最热接口onFinish");
			}
		});
	}

	private void loadNativeAd() {
		ADSize mAdSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
		// Requests ads that fill the width and size their height to their content, with this
		// fragment receiving the SDK callbacks.
		nativeExpressAD = new NativeExpressAD(getActivity(), mAdSize, "YOUR_GDT_APP_ID", "YOUR_NATIVE_AD_POS_ID", this);
		// Asks for four ads, one for each insertion point in onADLoaded.
		nativeExpressAD.loadAD(4);
	}

	public static boolean isNumeric(String str) {
		// Accepts an optional sign followed by digits, so 42, -7 and +3 match while 12a and 1.5 do
		// not.
		Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
		return pattern.matcher(str).matches();
	}

	@Override
	public void onClick(View v) {
		// Both links open the same activity; only the titleName extra differs.
		switch (v.getId()) {
			case R.id.tv_home_new_more :
				Intent newIntent = new Intent(getActivity(), MoreWallpaperActivity.class);
				newIntent.putExtra("titleName", "首页-最近更新");
				startActivity(newIntent);
				break;

			case R.id.tv_home_hot_more :
				Intent hotIntent = new Intent(getActivity(), MoreWallpaperActivity.class);
				hotIntent.putExtra("titleName", "首页-热门作品");
				startActivity(hotIntent);
				break;
		}
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Refreshing on every scroll callback lights the new dot as soon as the current item
		// changes, including the advances made by the handler.
		updateDots();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * A linear search that returns the first item whose id matches, or null when none does.
	 */
	private WallpaperItem findNewById(String id) {
		WallpaperItem itemResult = null;
		for (int i = 0; i < newWallpapers.size(); i++) {
			WallpaperItem item = newWallpapers.get(i);
			if (id.equals(item.getId())) {
				itemResult = item;
				break;
			}
		}
		return itemResult;
	}

	// 获取热门壁纸
	private WallpaperItem findHotById(String id) {
		// Same lookup as findNewById, over hotWallpapers.
		WallpaperItem itemResult = null;
		for (int i = 0; i < hotWallpapers.size(); i++) {
			WallpaperItem item = hotWallpapers.get(i);
			if (id.equals(item.getId())) {
				itemResult = item;
				break;
			}
		}
		return itemResult;
	}

	// 对应封面下的所有壁纸
	@Override
	public void onImageClick(String id, String listenerType) {
		Intent mIntent = null;
		WallpaperGroup list = new WallpaperGroup();
		String titleName = "";
		WallpaperItem info = null;
		List<WallpaperItem> allTypeItems = new ArrayList<>();
		// The group's title carries the clicked id, not a display name.
		list.setTitle(id);

		// The type string registered with each grid chooses the list: hotListenerType selects the
		// hot list, and any other value selects the latest list.
		if (listenerType.equals("hotListenerType")) {
			info = findHotById(id);
			WallpaperItem tmpItem;

			for (int i = 0; i < hotWallpapers.size(); i++) {
				tmpItem = hotWallpapers.get(i);
				// Collects every item in the same list that shares the clicked item's Cover type;
				// tapping an image in a list of eight images and seven videos gives a group of
				// eight.
				if (info.getCover().equals(tmpItem.getCover())) {
					allTypeItems.add(tmpItem);
				}
			}
			titleName = "首页-热门作品";
		} else {
			info = findNewById(id);
			titleName = "首页-最近更新";
			WallpaperItem tmpItem;

			for (int i = 0; i < newWallpapers.size(); i++) {
				tmpItem = newWallpapers.get(i);
				if (info.getCover().equals(tmpItem.getCover())) {
					allTypeItems.add(tmpItem);
				}
			}
		}

		list.setWallpapers(allTypeItems);

		if (info != null) {
			// Image items open the static viewer with the whole same-type group; any other Cover
			// value opens the video viewer with the single item. putExtra only accepts these
			// objects because WallpaperGroup and WallpaperItem are Serializable or Parcelable.
			if (info.getCover().equals("image")) {
				mIntent = new Intent(getActivity(), StaticWPInfoActivity.class);
				mIntent.putExtra("titleName", titleName);
				mIntent.putExtra("listInfo", list);
			} else {
				mIntent = new Intent(getActivity(), VideoWPInfoActivity.class);
				mIntent.putExtra("wpInfo", info);
			}
			startActivity(mIntent);
		}
	}

	// GDT ---------------------------
	@Override
	public void onADLoaded(List<NativeExpressADView> adList) {
		// Ads from an earlier load are destroyed before the new list replaces them.
		if (adViews != null) {
			for (int i = 0; i < adViews.size(); i++) {
				NativeExpressADView ad = adViews.get(i);
				if (ad != null) {
					ad.destroy();
				}
			}
		}
		adViews = new ArrayList<NativeExpressADView>();

		for (int i = 0; i < adList.size(); i++) {
			NativeExpressADView ad = adList.get(i);
			// Padding of 1 dp left and right and 2 dp top and bottom, converted to pixels for the
			// current screen density.
			int paddingY = DensityUtil.dip2px(getActivity(), 2f);
			int paddingX = DensityUtil.dip2px(getActivity(), 1f);
			ad.setPadding(paddingX, paddingY, paddingX, paddingY);
			adViews.add(ad);

			// Ads 0 and 1 go into the latest container at child positions 2 and 5, and ads 2 and 3
			// go into the hot container at the same positions. Position 5 counts the ad inserted
			// at 2 just before it, and any ad beyond the fourth is kept but not shown.
			if (i == 0) {
				newContainer.addView(ad, 2);
			} else if (i == 1) {
				newContainer.addView(ad, 5);
			} else if (i == 2) {
				hotContainer.addView(ad, 2);
			} else if (i == 3) {
				hotContainer.addView(ad, 5);
			}
			// Each ad is rendered after it is attached; the result arrives in onRenderSuccess or
			// onRenderFail.
			ad.render();
		}
	}

	@Override
	public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
	}

	@Override
	public void onRenderFail(NativeExpressADView nativeExpressADView) {
		Log.i("HomePageFragment", "onRenderFail");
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
	public void onNoAD(AdError adError) {
		// When no ad is returned, the grids are left as they are.
		Log.i("HomePageFragment", "onNoAD");
	}

	@Override
	public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
	}

}
