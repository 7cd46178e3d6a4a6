/*
 * Shows a swipeable gallery of static wallpapers and lets the user download, preview, set as home
 * or lock-screen wallpaper, or share the current one. Every action reads the item at currentIndex,
 * which the pager listener keeps updated. Actions that need the image first check for the local
 * file and otherwise start a FileDownloader; pendingAction and pendingPreview record what
 * onSuccess should do once the download finishes, after which the download is reported to the
 * server and the item is saved to the local database. Sharing goes through a ShareDialogFragment
 * whose callbacks start QQ, Qzone or WeChat sends on worker threads.
 */
package com.caltatec.zcwallpaper.activity;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.http.JsonResponseHandler;
import com.config.ApiConfig;
import com.config.AppState;
import com.http.HttpClient;
import com.media.util.BitmapUtils;
import com.media.util.FileDownloader;
import com.media.util.FileUtils;
import com.media.util.ToastUtils;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.caltatec.zcwallpaper.R;
import com.caltatec.zcwallpaper.adapter.StaticWallpaperAdapter;
import com.caltatec.zcwallpaper.database.WallpaperDao;
import com.caltatec.zcwallpaper.dialog.ProgressDialog;
import com.caltatec.zcwallpaper.model.UserInfo;
import com.caltatec.zcwallpaper.model.WallpaperItem;
import com.caltatec.zcwallpaper.model.WallpaperGroup;
import com.caltatec.zcwallpaper.util.PathHelper;
import com.caltatec.zcwallpaper.util.RequestUrlBuilder;
import com.caltatec.zcwallpaper.util.UserConfigStore;
import com.caltatec.zcwallpaper.fragment.ShareDialogFragment;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class StaticWPInfoActivity extends AppCompatActivity implements
		View.OnClickListener, FileDownloader.DownloadListener, ProgressDialog.CancelListener,
		ShareDialogFragment.ShareListener {
	
	private RelativeLayout navBackLayout;
	private TextView titleView;
	private ViewPager wallpaperPager;
	private Button shareButton;
	private Button wallpaperButton;
	private Button lockScreenButton;
	private Button downloadButton;
	private RelativeLayout shareContainer;
	
	private String titleName;
	private List<WallpaperItem> wallpapers;
	private StaticWallpaperAdapter pagerAdapter;
	
	// 当前显示的壁纸位置
	private int currentIndex = 0;
	/**
	 * Created on the first download and reused; onCancel relies on it existing whenever the
	 * progress dialog can be cancelled.
	 */
	private FileDownloader downloader;
	// 进度条窗口
	private ProgressDialog progressDialog;
	// 屏幕宽度，用于壁纸等比例缩放
	private int screenWidth;
	// 屏幕高度
	private int screenHeight;
	// 保存缩放后bitmap对象，用于设置
	private Bitmap wallpaperBitmap = null;

	// 0 点击图片下载，1 点击桌面壁纸，2 点击锁屏壁纸
	private int pendingAction = 0;
	/**
	 * Only consulted when pendingAction is 0: set for a tap on the image so the preview opens
	 * after downloading, and cleared by the download button so a plain download stays on this
	 * screen.
	 */
	private boolean pendingPreview = false;

	/**
	 * Created together with shareListener on the first QQ or Qzone share, then reused.
	 */
	private Tencent qqShare = null;
	private ShareDialogFragment shareFragment;
	private FragmentTransaction fragmentTransaction;

	/**
	 * Created and registered with the app ID on the first WeChat share, then reused.
	 */
	private IWXAPI wxApi = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.setDebugMode(true);
		setContentView(R.layout.activity_static_wpinfo);

		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// 获得屏幕的宽和高
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();

		navBackLayout = (RelativeLayout) findViewById(R.id.rl_navigation_btn);
		titleView = (TextView) findViewById(R.id.tv_title_name);
		wallpaperPager = (ViewPager) findViewById(R.id.wp_pager_view);
		shareButton = (Button) findViewById(R.id.btn_share);
		wallpaperButton = (Button) findViewById(R.id.btn_wp);
		lockScreenButton = (Button) findViewById(R.id.btn_lock_screen);
		downloadButton = (Button) findViewById(R.id.btn_download);
		shareContainer = (RelativeLayout) findViewById(R.id.rl_share_container);

		titleName = getIntent().getStringExtra("titleName");
		WallpaperGroup pictures = (WallpaperGroup) getIntent().getSerializableExtra(
				"listInfo");
		// The starting page is the first item whose id equals the group's title; with no match it
		// stays at 0.
		wallpapers = pictures.getWallpapers();
		for (int i = 0; i < wallpapers.size(); i++) {
			WallpaperItem item = wallpapers.get(i);
			if (pictures.getTitle().equals(item.getId())) {
				currentIndex = i;
				break;
			}
		}

		titleView.setText(titleName);
		navBackLayout.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		wallpaperButton.setOnClickListener(this);
		lockScreenButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		pagerAdapter = new StaticWallpaperAdapter(this, wallpapers, screenWidth);
		pagerAdapter.setOnWallpaperClickListener(new StaticWallpaperAdapter.OnWallpaperClickListener() {

			@Override
			public void onWallpaperClick() {
				// Previews the file already on disk; otherwise it downloads with action 0 and lets
				// onSuccess open the preview.
				if (FileUtils.exists(getLocalPath())) {
					openPreview();
				} else {
					pendingPreview = true;
					downloadWallpaper(0);
				}
			}
		});
		wallpaperPager.setAdapter(pagerAdapter);
		wallpaperPager.setCurrentItem(currentIndex);
		// currentIndex comes from onPageScrolled rather than onPageSelected, so it follows the
		// position reported while a swipe is in progress.
		wallpaperPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				currentIndex = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("StaticWPInfoActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("StaticWPInfoActivity");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_navigation_btn:// 导航返回
			finish();
			break;
		case R.id.btn_share:
			showShareFragment();
			break;
		// Both wallpaper buttons apply the file straight away when it exists; otherwise they
		// download with action 1 or 2 and onSuccess applies it.
		case R.id.btn_wp:
			if (FileUtils.exists(getLocalPath())) {
				applyHomeWallpaper();
			} else {
				downloadWallpaper(1);
			}
			break;
		case R.id.btn_lock_screen:
			if (FileUtils.exists(getLocalPath())) {
				applyLockWallpaper();
			} else {
				downloadWallpaper(2);
			}
			break;
		case R.id.btn_download:// 点击下载按钮
			pendingPreview = false;
			downloadWallpaper(0);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClose() {
		hideShareContainer();
	}

	/**
	 * 显示分享对话框
	 */
	private void showShareFragment() {
		// The fragment is added to the container only once; later calls just make the container
		// visible again, and onClose hides it.
		if(shareFragment == null) {
			shareFragment = new ShareDialogFragment();
			shareFragment.setListener(this);
			fragmentTransaction = getFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.rl_share_container, shareFragment);
			fragmentTransaction.commit();
		}
		shareContainer.setVisibility(View.VISIBLE);
	}
	/**
	 * 隐藏分享栏目
	 */
	private void hideShareContainer() {
		shareContainer.setVisibility(View.GONE);
	}

	/**
	 * 登录用户下载上报
	 */
	private void loginDownload(String memberId, String pwd) {
		// Reports a download by a signed-in user; the response is only logged, so a failure
		// changes nothing for the user.
		final WallpaperItem wallpaper = wallpapers.get(currentIndex);
		if (wallpaper != null) {
			String originApiUrl = ApiConfig.BASE_URL
					+ ApiConfig.loginDownloadPath;
			Map<String, String> params = new HashMap<String, String>();
			params.put("wallpaper_id", wallpaper.getId());
			params.put("member_id", memberId);
			// The signature covers wallpaper_id and member_id only.
			String url = RequestUrlBuilder.buildSignedUrl(originApiUrl, params);
			// 密码放在请求体中，不进入地址
			Map<String, String> form = new HashMap<String, String>();
			form.put("pwd", pwd);
			HttpClient.post(url, form, new JsonResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,
						Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					Logger.e("登录用户下载接口onFailure");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Logger.d("登录用户下载接口onSuccess:" + response.toString());
				}

				@Override
				public void onFinish() {
					super.onFinish();
					Logger.d("登录用户下载接口onFinish");
				}
			});
		}
	}

	/**
	 * 下载壁纸
	 */
	private void downloadWallpaper(int action) {
		// pendingAction is updated even when the file already exists, in which case only the
		// already-exists toast appears and no download callback follows.
		pendingAction = action;
		WallpaperItem wallpaper = wallpapers.get(currentIndex);
		if (wallpaper != null) {
			String downloadUrl = wallpaper.getFullVideoPath();
			String localPath = getLocalPath();

			if (!FileUtils.exists(localPath)) {
				showProgressDialog();
				if (downloader == null) {
					downloader = new FileDownloader(this, this);
				}
				downloader.startDownload(downloadUrl, localPath);
			} else {
				ToastUtils.showToast("壁纸已经存在！");
			}
		}
	}

	/**
	 * 分享到微信
	 * @param sceneFlag 0 发送到聊天界面 （WXSceneSession），其他发送到朋友圈 （WXSceneTimeline）
	 */
	private void shareToWeChat(final int sceneFlag) {
		if(wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
			wxApi.registerApp("YOUR_WECHAT_APP_ID");
		}
		// Building and sending run on a new thread because the full image is loaded inside it
		// before the request goes out.
		new Thread() {
			@Override
			public void run() {
				super.run();
				WallpaperItem wallpaper = wallpapers.get(currentIndex);
				if(wallpaper != null) {
					AppState.wxLoginRequested = false;
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = ApiConfig.shareUrl;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = "旋风壁纸";
					msg.description = "我在@旋风壁纸#发现美图#,还有海量壁纸等你拿。快来看看...";
					Bitmap bmp = BitmapUtils.loadFromUrl(wallpaper.getFullPath());
					// 取不到图片时不带缩略图分享
					if (bmp != null) {
						// The thumbnail is a fixed 120x120 copy; the full bitmap is recycled right
						// after scaling, and compressToSize produces the bytes for thumbData. If
						// the image cannot be loaded, the message is sent without a thumbnail.
						Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);
						bmp.recycle();
						msg.thumbData = BitmapUtils.compressToSize(thumbBmp, 30);
					}
					
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// The current time in milliseconds serves as the request's transaction string.
					req.transaction = String.valueOf(System.currentTimeMillis());
					req.message = msg;
					// sceneFlag 0 selects the chat session; any other value, such as the 1 from
					// onWxPyqShare, selects the timeline.
					req.scene = (sceneFlag == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
					wxApi.sendReq(req);
				}
			}
		}.start();
	}
	
	/**
	 * 打开本地图片预览页面
	 */
	private void openPreview() {
		Intent localIntent = new Intent(this,
				PreviewWallpaperActivity.class);
		localIntent.putExtra("imgPath", getLocalPath());
		// onActivityResult matches this request code together with result code 520 to decide
		// whether to set the home wallpaper.
		this.startActivityForResult(localIntent, 1314);
	}

	/**
	 * 获取壁纸下载本地路径
	 */
	private String getLocalPath() {
		WallpaperItem wallpaper = wallpapers.get(currentIndex);
		String localPath = "";
		if (wallpaper != null) {
			String downloadUrl = wallpaper.getFullVideoPath();
			// The file name is the URL's last segment with its leading slash, so a URL ending in
			// /abc.jpg maps to the download directory plus /abc.jpg; with no current item the path
			// is empty.
			localPath = PathHelper.getDownloadDir() + downloadUrl.substring(downloadUrl.lastIndexOf("/"));
		}
		return localPath;
	}

	/**
	 * 设置主页壁纸
	 */
	private void applyHomeWallpaper() {
		// From Lollipop on, the image is decoded, scaled and set on a worker thread; older
		// versions hand it to another app through applyWallpaperIntent.
		if (getSdkVersion() >= Build.VERSION_CODES.LOLLIPOP) {
			ToastUtils.showToast("壁纸正在设置中...");

			new Thread() {
				public void run() {
					WallpaperManager instance = WallpaperManager
							.getInstance(StaticWPInfoActivity.this);
					wallpaperBitmap = null;
					wallpaperBitmap = BitmapUtils
							.decodeFile(getLocalPath());
					Message message = new Message();
					if (wallpaperBitmap != null) {
						try {
							// The bitmap is scaled against the screen size, and the suggested
							// desired dimensions are taken from the scaled result before
							// setBitmap.
							wallpaperBitmap = BitmapUtils.scaleBitmap(wallpaperBitmap,
									screenWidth, screenHeight);
							instance.suggestDesiredDimensions(
									wallpaperBitmap.getWidth(),
									wallpaperBitmap.getHeight());
							instance.setBitmap(wallpaperBitmap);
							message.what = 1;
						} catch (Exception e) {
							e.printStackTrace();
							message.what = 0;
						}
					} else {
						message.what = 0;
					}
					// The outcome goes to messageHandler: what 1 means the wallpaper was set, 0
					// means decoding or setting failed.
					messageHandler.sendMessage(message);
				};
			}.start();
		} else {
			applyWallpaperIntent();
		}
	}

	/**
	 * 获取当前SDK版本
	 */
	private int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Intent方式设置壁纸
	 */
	private void applyWallpaperIntent() {
		// If decoding fails, nothing is shown and the method ends silently.
		wallpaperBitmap = null;
		wallpaperBitmap = BitmapUtils
				.decodeFile(getLocalPath());
		if (wallpaperBitmap != null) {
			Intent intent = new Intent("android.intent.action.ATTACH_DATA");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.putExtra("mimeType", "image/*");
			// The bitmap is inserted into the media store to get a content URI, which the
			// ATTACH_DATA intent passes to whichever app the user picks.
			String path = MediaStore.Images.Media.insertImage(
					getContentResolver(), wallpaperBitmap, null, null);
			if (path == null) {// 存入相册失败，如没有存储权限
				ToastUtils.showToast("壁纸设置失败");
				return;
			}
			Uri uri = Uri.parse(path);
			intent.setData(uri);
			startActivity(intent);
		}
	}

	/**
	 * 设置锁屏壁纸
	 */
	private void applyLockWallpaper() {
		// The toast appears before the version check, so the intent path below shows it too;
		// unlike applyHomeWallpaper, decoding and setting run on the calling thread.
		ToastUtils.showToast("壁纸正在设置中...");
		if (getSdkVersion() >= Build.VERSION_CODES.M) {
			try {
				WallpaperManager wm = WallpaperManager.getInstance(this);
				// setBitmap(Bitmap, Rect, boolean, int) is looked up by reflection, and any
				// failure to find or invoke it lands in the catch below with the failure toast.
				// The null Rect passes the whole bitmap, and FLAG_LOCK targets the lock screen.
				Method method = wm.getClass().getMethod("setBitmap", Bitmap.class, android.graphics.Rect.class, boolean.class, int.class);
				wallpaperBitmap = null;
				wallpaperBitmap = BitmapUtils
						.decodeFile(getLocalPath());
				if (wallpaperBitmap != null) {
					method.invoke(wm, wallpaperBitmap, null, true, WallpaperManager.FLAG_LOCK);
					ToastUtils.showToast("锁屏壁纸设置成功");
				} else {
					ToastUtils.showToast("锁屏壁纸设置失败");
				}
			} catch (Throwable t) {
				t.printStackTrace();
				ToastUtils.showToast("锁屏壁纸设置失败");
			}
		} else {
			applyWallpaperIntent();
		}
	}

	/**
	 * 服务器上报下载请求
	 */
	private void recordDownload() {
		// Signed-in users are reported with their stored id and password; otherwise an anonymous
		// report is sent.
		UserInfo user = UserConfigStore.loadUser(getApplicationContext());
		if (user != null) {// 用户已登录，记录用户行为
			loginDownload(user.getUserId(), user.getPassword());
		} else {
			recordAnonymousDownload();
		}
	}

	/**
	 * 记录未登录用户下载请求
	 */
	private void recordAnonymousDownload() {
		// Only the wallpaper id is signed into the query of a GET; results are only logged.
		final WallpaperItem wallpaper = wallpapers.get(currentIndex);
		if (wallpaper != null) {
			String originApiUrl = ApiConfig.BASE_URL
					+ ApiConfig.guestDownloadPath;
			Map<String, String> params = new HashMap<String, String>();
			params.put("wallpaper_id", wallpaper.getId());
			String url = RequestUrlBuilder.buildSignedUrl(originApiUrl, params);
			HttpClient.get(url, new JsonResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,
						Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					Logger.e("用户未登录下载接口onFailure");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Logger.d("用户未登录下载接口onSuccess");
				}

				@Override
				public void onFinish() {
					super.onFinish();
					Logger.d("用户未登录下载接口onFinish");
				}
			});
		}
	}

	/**
	 * 显示下载进度条窗口
	 */
	private void showProgressDialog() {
		// The dialog is created lazily, ignores touches outside it and routes cancel to onCancel;
		// onProgress(0) resets the title and bar for the new download.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelListener(this);
		}
		progressDialog.show();
		onProgress(0);
	}

	/**
	 * 删除进度条窗口
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field makes later onProgress calls no-ops and forces a fresh dialog for
			// the next download.
			progressDialog = null;
		}
	}

	@Override
	public void onProgress(int process) {
		if (progressDialog != null) {
			progressDialog.setTitleText("壁纸下载中(" + process + "%)");
			progressDialog.setProgress(process);
		}
	}

	@Override
	public void onSuccess() {
		// The dialog closes first, then the download is reported, the pending action runs and the
		// database insert comes last; all of them read currentIndex at the time of completion.
		onProgress(100);
		dismissProgressDialog();
		ToastUtils.showToast("壁纸下载完成！");
		recordDownload();
		// Setting actions take precedence; pendingPreview is only checked when the action is 0.
		if (pendingAction == 1) {
			applyHomeWallpaper();
		} else if (pendingAction == 2) {
			applyLockWallpaper();
		} else if (pendingPreview) {
			openPreview();
		}
		try {
			WallpaperItem wallpaper = wallpapers.get(currentIndex);
			// The exists check keeps one database row per wallpaper id; database errors are logged
			// and otherwise ignored.
			if(wallpaper != null && !WallpaperDao.exists(this, wallpaper.getId())) {
				WallpaperDao.insert(this, wallpaper);
			}
		} catch(Exception e) {
			Logger.e("往本地数据库中插入数据异常：" + e.getMessage(), new Object[0]);
		}
	}

	@Override
	public void onFailure() {
		dismissProgressDialog();
		ToastUtils.showToast("壁纸下载失败！");
	}

	@Override
	public void onCancel() {
		// Stops the transfer before closing the dialog.
		downloader.cancel();
		dismissProgressDialog();
	}

	/**
	 * Receives QQ and Qzone share results, handed over by onActivityResult, and reports each
	 * outcome in a toast.
	 */
	class ShareListener implements IUiListener {

		@Override
		public void onError(UiError error) {
			ToastUtils.showToast("分享异常");
		}

		@Override
		public void onComplete(Object response) {
			ToastUtils.showToast("分享成功");
		}

		@Override
		public void onCancel() {
			ToastUtils.showToast("取消分享");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the preview's result with code 520 and a true isSeeting extra sets the home
		// wallpaper; any other result goes to the Tencent SDK, once a QQ or Qzone share has
		// created shareListener.
		if (requestCode == 1314 && resultCode == 520) {
			boolean setAsWallpaper = data.getBooleanExtra("isSeeting", false);
			if (setAsWallpaper) {
				applyHomeWallpaper();
			}
		} else {
			if (shareListener != null && data != null) {
				Tencent.handleResultData(data, shareListener);
			}
		}
	}

	/**
	 * Both fields are written by onQqShare and onQzoneShare and read by the share threads they
	 * start.
	 */
	private StaticWPInfoActivity.ShareListener shareListener;
	private Bundle shareParams;

	@Override
	public void onQqShare() {
		hideShareContainer();
		if (qqShare == null) {
			qqShare = Tencent.createInstance("YOUR_QQ_APP_ID",
					getApplicationContext());
			shareListener = new StaticWPInfoActivity.ShareListener();
		}
		// A fresh bundle is built for each share; QQ takes imageUrl as a single string, while
		// onQzoneShare puts it in a list.
		shareParams = new Bundle();
		shareParams.putInt("req_type", 1);
		shareParams.putString("title", "旋风壁纸");
		shareParams.putString("summary", "我在@旋风壁纸#发现美图#,还有海量壁纸等你拿。快来看看...");
		shareParams.putString("targetUrl",
				ApiConfig.shareUrl);
		WallpaperItem wallpaper = wallpapers.get(currentIndex);
		if (wallpaper != null) {
			shareParams.putString("imageUrl",
					wallpaper.getFullPath());
		}
		shareParams.putString("appName", "旋风壁纸");
		// shareToQQ is called from a new thread with this activity and the shared listener.
		new Thread(new Runnable() {
			@Override
			public void run() {
				qqShare.shareToQQ(StaticWPInfoActivity.this, shareParams,
						shareListener);
			}
		}).start();
	}

	@Override
	public void onQzoneShare() {
		hideShareContainer();
		if (qqShare == null) {
			qqShare = Tencent.createInstance("YOUR_QQ_APP_ID",
					getApplicationContext());
			shareListener = new StaticWPInfoActivity.ShareListener();
		}
		shareParams = new Bundle();
		shareParams.putInt("req_type", 1);
		shareParams.putString("title", "旋风壁纸");
		shareParams.putString("summary", "我在@旋风壁纸#发现美图#,还有海量壁纸等你拿。快来看看...");
		shareParams.putString("targetUrl",
				ApiConfig.shareUrl);
		WallpaperItem wallpaper = wallpapers.get(currentIndex);
		if (wallpaper != null) {
			ArrayList<String> imageUrl = new ArrayList<String>();
			imageUrl.add(wallpaper.getFullPath());
			shareParams.putStringArrayList(
					"imageUrl", imageUrl);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				qqShare.shareToQzone(StaticWPInfoActivity.this, shareParams,
						shareListener);
			}
		}).start();
	}

	@Override
	public void onWxShare() {
		// Each share option first hides the share bar, then sends.
		hideShareContainer();
		shareToWeChat(0);
	}
	
	@Override
	public void onWxPyqShare() {
		hideShareContainer();
		shareToWeChat(1);
	}

	/**
	 * Bound to the main looper, so result toasts from the wallpaper worker thread are shown on the
	 * UI thread.
	 */
	private Handler messageHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtils.showToast("壁纸设置失败");
				break;
			case 1:
				ToastUtils.showToast("壁纸设置成功");
				break;
			}
			super.handleMessage(msg);
		}
	};

}
