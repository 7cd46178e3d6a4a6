/*
 * Shows one video wallpaper passed in the launching Intent under "wpInfo". It blurs the still
 * image into the screen background, previews the clip, keeps the sound preference, downloads the
 * video and sets it as the live wallpaper, and offers QQ, Qzone and WeChat sharing plus a banner
 * ad. getLocalVideoPath decides everything: if that file exists, playback uses it and the download
 * button sets the wallpaper; otherwise playback streams and the button downloads. Download
 * callbacks update the progress views, report the download to the server and record the wallpaper
 * in WallpaperDao. The player is torn down on pause, back and destroy, and playVideo rebuilds it
 * on the next tap.
 */
package com.caltatec.zcwallpaper.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.config.ApiConfig;
import com.config.AppState;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.http.HttpClient;
import com.http.JsonResponseHandler;
import com.ijkplayer.IjkVideoView;
import com.ijkplayer.VideoPlayerManager;
import com.orhanobut.logger.Logger;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.media.util.BitmapUtils;
import com.media.util.FileDownloader;
import com.media.util.FileUtils;
import com.media.util.StackBlur;
import com.media.util.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.utils.UrlUtils;
import com.caltatec.zcwallpaper.LiveWallpaperService;
import com.caltatec.zcwallpaper.R;
import com.caltatec.zcwallpaper.database.WallpaperDao;
import com.caltatec.zcwallpaper.fragment.ShareDialogFragment;
import com.caltatec.zcwallpaper.model.UserInfo;
import com.caltatec.zcwallpaper.model.WallpaperItem;
import com.caltatec.zcwallpaper.model.WallpaperSettings;
import com.caltatec.zcwallpaper.util.PathHelper;
import com.caltatec.zcwallpaper.util.RequestUrlBuilder;
import com.caltatec.zcwallpaper.util.UserConfigStore;
import com.caltatec.zcwallpaper.util.WallpaperConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, download progress, player events and share-dialog
 * choices, so all of those callbacks arrive on this one instance.
 */
public class VideoWPInfoActivity extends AppCompatActivity implements View.OnClickListener,
        FileDownloader.DownloadListener, VideoPlayerManager.PlayerListener, ShareDialogFragment.ShareListener {

	/**
	 * Read once in onCreate from the "wpInfo" extra and possibly null; the download, report and
	 * path helpers return early or give an empty result when it is null.
	 */
	private WallpaperItem wallpaperInfo;

	private RelativeLayout downloadBtn;


	private TextView tvName;

	private ImageView voiceOpenBtn;

	private ImageView voiceCloseBtn;

	private ImageView ivPlay;

	private TextView tvProgress;

	/**
	 * True means sound on. It defaults to on, is overwritten from saved settings in onCreate, and
	 * every change is followed by applyVolume, updateVoiceIcon and WallpaperConfig.saveVoice so
	 * that player, icon and stored value agree.
	 */
	private boolean isVoice = true;


	/** 网络/本地 **/
	private String currWallpaperURL = "";


	/** 预览图 **/
	private ImageView previewView;

	/**
	 * Built in onCreate before loadBkg runs; a missing or failed image shows image404, and loads
	 * are cached in memory and on disk.
	 */
	private DisplayImageOptions displayOption;

	private ProgressBar progressBarDownload;

	/** 主布局Layout **/
	private RelativeLayout rlMain;

	 /**
	  * Marks the system live-wallpaper chooser started by setAsWallpaper, so onActivityResult can
	  * tell its result apart from QQ share results.
	  */
	 private static final int REQUEST_CODE = 1;


	private FrameLayout bannerContainer;

	/**
	 * Replaced on every getBannerView call and destroyed in onDestroy.
	 */
	private BannerView bv;

	// 视频
	private IjkVideoView mVideoView;


	/**
	 * Null whenever no player exists: playVideo creates it lazily and releasePlayer sets it back
	 * to null, so a null check doubles as a "released" test.
	 */
	private VideoPlayerManager mPlayer;

	private RelativeLayout shareContainer;

	/**
	 * Created and added to the container only once; after that, showing and hiding just toggle
	 * shareContainer's visibility.
	 */
	private ShareDialogFragment shareDialog;

	private FragmentTransaction fragmentTransaction;

	/**
	 * The chooser's request code only gives a success toast on RESULT_OK. Any other result
	 * carrying data goes to the Tencent SDK, but only once a QQ share has created shareListener.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				ToastUtils.showToast("设置成功,快回桌面看看效果吧！");
			}
		} else if (shareListener != null && data != null) {
			Tencent.handleResultData(data, shareListener);
		}
	}

	/**
	 * Stops playback and cancels an unfinished download before the activity goes away.
	 */
	@Override
	public void onBackPressed() {
		cleanup();
		super.onBackPressed();
	}

	/**
	 * Created and registered lazily on the first WeChat share and reused afterwards.
	 */
	private IWXAPI api = null;

	@Override
	public void onClick(View btn) {

		switch (btn.getId()) {
		case R.id.iv_back:

			cleanup();
			finish();
			break;
		// The visible icon shows the current state, so tapping the "open" icon turns sound off and
		// tapping the "close" icon turns it back on.
		case R.id.iv_voice_open: // 声音开

			isVoice = false;
			applyVolume();
			updateVoiceIcon(false);
			WallpaperConfig.saveVoice(getApplicationContext(), isVoice);
			break;

		case R.id.iv_voice_close: // 声音闭

			isVoice = true;
			applyVolume();
			updateVoiceIcon(true);
			WallpaperConfig.saveVoice(getApplicationContext(), isVoice);
			break;

		case R.id.iv_play: // 播放

			playVideo();
			break;

		// The first tap downloads; once the local file exists the same tap sets the wallpaper
		// instead.
		case R.id.rl_download: // 点击下载

			downloadWallpaper();

			break;
		case R.id.iv_setting:
			Intent intent=new Intent(this, VideoWPSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_share: // 分享

			showShareDialog();
			break;

		default:
			break;
		}
	}


	/**
	 * 显示分享dialogFragment
	 */
	private void showShareDialog(){
		// The first call adds the fragment to rl_share_container. Later calls skip this because
		// hideShareDialog only hides the container and never removes the fragment.
		if(shareDialog==null){
			shareDialog=new ShareDialogFragment();
			shareDialog.setListener(this);
			fragmentTransaction=getFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.rl_share_container, shareDialog);
			fragmentTransaction.commit();
		}
		shareContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏分享dialogFragment
	 */
	private void hideShareDialog(){
		shareContainer.setVisibility(View.GONE);
	}

	/**
	 * Detaches and destroys any earlier banner before creating a new one, so at most one
	 * BannerView sits in bannerContainer. The caller still has to call loadAD, as onCreate does.
	 */
	private BannerView getBannerView(){

		// 首先销毁之前的广告
		if(this.bv != null) {
			bannerContainer.removeView(bv);
			bv.destroy();
		}

		// 创建广告
		bv = new BannerView(this, ADSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_BANNER_POS_ID");
		bv.setADListener(new AbstractBannerADListener() {

			@Override
			public void onADReceiv() { // 广告加载成功
				Log.i("AD_DEMO", "ONBannerReceive");
			}

			@Override
			public void onNoAD(AdError error) {
				Log.i(
						"AD_DEMO",
						String.format("Banner onNoAD，eCode = %d, eMsg = %s", error.getErrorCode(),
								error.getErrorMsg()));
			}

		});

		// 添加到容器
		bannerContainer.addView(bv);

		return bv;
	}

	/**
	 * Loads the image into iv through ImageLoader. On success it downscales and blurs the same
	 * bitmap with radius argument 8 and uses it as rlMain's background, so the screen backdrop
	 * matches the preview. A failed load leaves the background unchanged.
	 */
	private void loadBkg(String iconUrl, ImageView iv) {

		ImageLoader.getInstance().displayImage(iconUrl, iv, displayOption,
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}


					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {


						Bitmap bkg =StackBlur.downscaleAndBlur(loadedImage,8);

						rlMain.setBackground(new BitmapDrawable(getResources(),bkg));

					}

				});

	}

	/**
	 * Reports a download by a signed-in user. wallpaper_id and member_id are signed into the URL,
	 * and the response is only logged, never acted on.
	 */
	private void requestLoginDownload(String member_id, String pwd){
		if (wallpaperInfo != null) {
			String requestUrl = ApiConfig.BASE_URL + ApiConfig.loginDownloadPath;
			Map<String, String> params = new HashMap<String, String>();
			params.put("wallpaper_id", wallpaperInfo.getId());
			params.put("member_id", member_id);

			String url = RequestUrlBuilder.buildSignedUrl(requestUrl, params);
			// 密码放在请求体中，不进入地址
			Map<String, String> form = new HashMap<String, String>();
			form.put("pwd", pwd);

			HttpClient.post(url, form, new JsonResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
					super.onFailure(statusCode, headers, responseString, error);
					Logger.e("登录用户下载接口onFailure");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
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
	 * A scene of 0 sends to a chat session and any other value to the timeline. The work runs on a
	 * new thread because BitmapUtils.loadFromUrl fetches the thumbnail over the network.
	 */
	private void shareToWeChat(final int scene){
		if (api == null) {
			api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
			api.registerApp("YOUR_WECHAT_APP_ID");
		}

		new Thread(){
			@Override
			public void run() {
				super.run();
				AppState.wxLoginRequested = false;
				// 初始化微信消息
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = ApiConfig.shareUrl;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title ="旋风壁纸";
				msg.description = "我在@旋风壁纸#发现美图#,还有海量壁纸等你拿。快来看看...";

				Bitmap thumb = BitmapUtils.loadFromUrl(wallpaperInfo.getFullPath());

				// 取不到图片时不带缩略图分享
				if (thumb != null) {
					// WeChat gets a 120×120 thumbnail as PNG bytes. The full bitmap is recycled
					// right after scaling because only the scaled copy is used.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 120, 120, true);
					thumb.recycle();
					msg.thumbData = BitmapUtils.toPngBytes(thumbBmp);
				}

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The current time in milliseconds serves as the request's transaction id, so
				// successive shares carry different ids.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				// 判断朋友圈
				req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

				api.sendReq(req);
			}
		}.start();
	}

	/** 图标变化 **/
	private void updateVoiceIcon(boolean voiceOpen){
		// Exactly one of the two buttons is visible at a time, and it shows the current state.
		if(voiceOpen) {
			voiceOpenBtn.setVisibility(View.VISIBLE);
			voiceCloseBtn.setVisibility(View.GONE);
		} else {
			voiceOpenBtn.setVisibility(View.GONE);
			voiceCloseBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 播放视频
	 */
	private void playVideo(){

		// Hides the still preview and the play overlay so the video view shows through.
		previewView.setVisibility(View.GONE);
		ivPlay.setVisibility(View.GONE);

		try {
			// A downloaded file takes priority; otherwise the online preview address from
			// getFullAdUrl is used.
			currWallpaperURL = "";
			if (FileUtils.exists(getLocalVideoPath())) {

				currWallpaperURL = getLocalVideoPath();
			} else {
				currWallpaperURL = getVideoUrl();
				// This validity check runs in parallel with the player setup below. Playback may
				// therefore start on the preview URL, and if that URL is invalid, the check
				// switches to the full video path and replays it on the UI thread.
				new Thread(){
					@Override
					public void run() {
						super.run();
						if(!UrlUtils.isValid(currWallpaperURL)){
							currWallpaperURL=wallpaperInfo.getFullVideoPath();
							ToastUtils.showToast("视频预览地址异常，改用高清地址播放");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(mPlayer!=null) mPlayer.play(currWallpaperURL);
								}
							});
						};
					}
				}.start();
			}

			// The first call builds the player and shows the buffering views until onBufferEnd.
			// Later calls seek to 0 after a finished clip (needsResume) or otherwise just resume.
			if(mPlayer==null){
				progressBarPlay.setVisibility(View.VISIBLE);
				mTextBuffer.setVisibility(View.VISIBLE);
				mPlayer=new VideoPlayerManager(this);
				mPlayer.setScaleType("fitXY");
				mPlayer.setPlayerListener(this);
				mPlayer.play(currWallpaperURL);
			}else {
				if(needsResume){
					needsResume=false;
					mPlayer.seekTo(0);
				}else {
					startPlayer();
				}
			}
			// Runs after the branch above so that a freshly created player also gets the current
			// sound setting.
			applyVolume();
		} catch (Exception ex) {
		}

	}

	/**
	 * Does nothing without a player; the stored isVoice is applied the next time playVideo runs.
	 */
	private void applyVolume(){
		if(mPlayer!=null){
			if(isVoice){
				mPlayer.setSoundEnabled(true);
			}else{
				mPlayer.setSoundEnabled(false);
			}
		}
	}



	/**
	 * Shown together with mTextBuffer while a newly created player buffers, and hidden in
	 * onBufferEnd.
	 */
	private ProgressBar progressBarPlay;

	private TextView mTextBuffer;

	/**
	 * Set by onPlayComplete and cleared in playVideo, which then restarts from position 0 instead
	 * of calling start.
	 */
	private boolean needsResume = false;

	/**
	 * 释放视频播放资源
	 */
	private void releasePlayer(){
		// Stops, releases and destroys the player, then nulls the field so the next playVideo
		// builds a new one. It is called from onPause, back navigation and onDestroy.
		if(mPlayer!=null){
			mPlayer.stop();
			mPlayer.release();
			mPlayer.destroy();
			mPlayer=null;
		}
	}

	/**
	 * 暂停视频播放
	 */
	private void pausePlayer(){
		// Always shows the play overlay. The video-view click handler uses that overlay's
		// visibility as its paused/playing state.
		if(mPlayer!=null){
			mPlayer.pause();
		}
		ivPlay.setVisibility(View.VISIBLE);
	}

	/**
	 * 开始视频播放
	 */
	private void startPlayer(){
		if(mPlayer!=null){
			mPlayer.start();
		}
		ivPlay.setVisibility(View.GONE);
	}


	/**
	 * Cancels the downloader only while isDownloading is set, which also guarantees downloader was
	 * created.
	 */
	private void cleanup(){
		releasePlayer();
		if (isDownloading) {
			downloader.cancel();
		}
	}

	/**
	 * 向服务器上报壁纸下载
	 */
	private void reportDownload(){
		// Chooses the report endpoint by whether a saved user exists: a stored user gets the
		// signed-in POST, and no user gets the anonymous GET.
		UserInfo userInfo= UserConfigStore.loadUser(getApplicationContext());
		if(userInfo!=null){
			requestLoginDownload(userInfo.getUserId(), userInfo.getPassword());
		}else{
			requestAnonymousDownload();
		}
	}

	/**
	 * Anonymous report: a GET with only wallpaper_id signed into the URL; the outcome is only
	 * logged.
	 */
	private void requestAnonymousDownload(){
		if (wallpaperInfo != null) {
			String requestUrl = ApiConfig.BASE_URL + ApiConfig.guestDownloadPath;
			Map<String, String> params = new HashMap<String, String>();
			params.put("wallpaper_id", wallpaperInfo.getId());

			String url = RequestUrlBuilder.buildSignedUrl(requestUrl, params);

			HttpClient.get(url, new JsonResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
					super.onFailure(statusCode, headers, responseString, error);
					Logger.e("用户未登录下载接口onFailure");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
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

	private FileDownloader downloader;
	/**
	 * Set when a download starts and cleared in both onSuccess and onFailure, so cleanup never
	 * cancels a download that has finished.
	 */
	private boolean isDownloading=false;
	/**
	 * Downloads the full video into the local path when it is missing; a second download while one
	 * runs reuses the same downloader. If the file is already there, it goes straight to
	 * setAsWallpaper.
	 */
	private void downloadWallpaper(){
		if (wallpaperInfo != null) {
			String url = wallpaperInfo.getFullVideoPath();

			String filePath=getLocalVideoPath();
			if (!FileUtils.exists(filePath)) {
				isDownloading=true;
				if(downloader==null){
					downloader = new FileDownloader(this, this);
				}
				downloader.startDownload(url, filePath);
			} else {
				setAsWallpaper();
			}
		}
	}

	/**
	 * 在线预览视频地址
	 */
	private String getVideoUrl(){
		// The online preview address, or an empty string when no wallpaper was passed in.
		return wallpaperInfo != null ? wallpaperInfo.getFullAdUrl() : "";
	}

	/**
	 * Appends the last path segment of the full video URL, slash included, to the video directory;
	 * for example ".../v/abc.mp4" becomes video directory + "/abc.mp4". The empty string is
	 * returned without a wallpaper.
	 */
	private String getLocalVideoPath(){
		String filePath="";
		if(wallpaperInfo!=null){
			String url = wallpaperInfo.getFullVideoPath();
			filePath = PathHelper.getVideoDirectory()
					+ url.substring(url.lastIndexOf("/"));
		}
		return filePath;
	}
	@Override
	public void onProgress(int progress) {
		tvProgress.setText("下载中" + progress + "%");
		progressBarDownload.setProgress(progress);
	}

	@Override
	public void onPlayError() {
		ToastUtils.showToast("视频播放异常");
	}

	@Override
	public void onDownloadStart() {

	}

	@Override
	public void onBufferEnd() {
		progressBarPlay.setVisibility(View.GONE);
		mTextBuffer.setVisibility(View.GONE);
	}

	@Override
	public void onPlayComplete() {
		needsResume=true;
		ivPlay.setVisibility(View.VISIBLE);
		previewView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSuccess() {
		isDownloading=false;
		onProgress(100);
		tvProgress.setText(getResources().getString(R.string.video_set_str));
		progressBarDownload.setProgress(0);
		reportDownload();

		try {
			if (wallpaperInfo!=null && !WallpaperDao.exists(this, wallpaperInfo.getId())) {
				WallpaperDao.insert(this, wallpaperInfo);
			}

		} catch (Exception ex) {
			Logger.e("往本地数据库中插入数据异常：" + ex.getMessage(), new Object[0]);
		}
	}

	@Override
	public void onFailure() {
		isDownloading=false;
		ToastUtils.showToast("壁纸下载失败！");
	}

	/**
	 * Saves the local path first so the wallpaper service has it when the broadcast arrives. When
	 * isWallpaperPackage is true, it only broadcasts action 112 on the app's own action and toasts
	 * success. Otherwise it broadcasts on "wpservice_broadcast_action" and opens the system
	 * chooser preset to LiveWallpaperService, whose result comes back in onActivityResult.
	 */
	public void setAsWallpaper() {

		WallpaperConfig.saveVideoPath(getApplicationContext(),getLocalVideoPath() );

		final boolean isPkg = WallpaperConfig.isWallpaperPackage(getApplicationContext(), this.getPackageName());
		if (isPkg) {
			Intent intent = new Intent("com.caltatec.zcwallpaper.chb");
			intent.putExtra("action", 112);
			getApplicationContext().sendBroadcast(intent);

			ToastUtils.showToast("设置成功,快回桌面看看效果吧！");

		} else {
			Intent intentBro = new Intent("wpservice_broadcast_action");
			intentBro.putExtra("action", 112);
			getApplicationContext().sendBroadcast(intentBro);

			try {
				Intent intentSys = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);

				intentSys.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this,
						LiveWallpaperService.class));
				startActivityForResult(intentSys, REQUEST_CODE);

			} catch (ActivityNotFoundException e) {
				ToastUtils.showToast("壁纸设置失败");
			}
		}
	}

	/** Sharing **/
	class QqShareListener implements IUiListener{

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

	/**
	 * Created together with shareListener on the first QQ or Qzone share and reused afterwards.
	 */
	private Tencent qqApi = null;
	private VideoWPInfoActivity.QqShareListener shareListener;
	/**
	 * Kept as a field so the background thread reads the Bundle built just before it starts; each
	 * share replaces it.
	 */
	private Bundle params;


	@Override
	public void onQqShare() {
		hideShareDialog();
		if (qqApi == null) {
			qqApi = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
			shareListener = new VideoWPInfoActivity.QqShareListener();
		}
		params = new Bundle();

		params.putInt("req_type", 1);
		params.putString("title", "旋风壁纸");
		params.putString("summary", "我在@旋风壁纸#发现美图#,还有海量壁纸等你拿。快来看看...");
		params.putString("targetUrl", ApiConfig.shareUrl);
		params.putString("imageUrl", wallpaperInfo.getFullPath());
		params.putString("appName", "旋风壁纸");

		new Thread(new Runnable() {

			@Override
			public void run() {
				qqApi.shareToQQ(VideoWPInfoActivity.this, params, shareListener);
			}
		}).start();
	}

	@Override
	public void onQzoneShare() {
		hideShareDialog();
		if (qqApi == null) {
			qqApi = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
			shareListener = new VideoWPInfoActivity.QqShareListener();
		}
		params = new Bundle();

		params.putInt("req_type", 1);
		params.putString("title", "旋风壁纸");
		params.putString("summary", "我在@旋风壁纸#发现美图#,还有海量壁纸等你拿。快来看看...");
		params.putString("targetUrl", ApiConfig.shareUrl);
		ArrayList<String> pics = new ArrayList<String>();
		pics.add(wallpaperInfo.getFullPath());
		params.putStringArrayList("imageUrl",pics);

		new Thread(new Runnable() {

			@Override
			public void run() {
				qqApi.shareToQzone(VideoWPInfoActivity.this, params, shareListener);
			}
		}).start();
	}

	@Override
	public void onWxShare() {
		hideShareDialog();
		shareToWeChat(0);
	}

	@Override
	public void onWxPyqShare() {
		hideShareDialog();
		shareToWeChat(1);
	}

	@Override
	public void onClose() {
		hideShareDialog();

	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		MobclickAgent.setDebugMode(true);

		displayOption = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image404)
				.showImageOnFail(R.drawable.image404).resetViewBeforeLoading(true)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		setContentView(R.layout.activity_video_wpinfo);
		rlMain = (RelativeLayout) findViewById(R.id.rl_main);
		previewView = (ImageView) findViewById(R.id.iv_video_pre);
		downloadBtn = (RelativeLayout) findViewById(R.id.rl_download);
		ImageView tvBack = (ImageView) findViewById(R.id.iv_back);
		tvName = (TextView) findViewById(R.id.tv_wpName);
		voiceOpenBtn = (ImageView) findViewById(R.id.iv_voice_open);
		voiceCloseBtn = (ImageView) findViewById(R.id.iv_voice_close);
		ivPlay = (ImageView) findViewById(R.id.iv_play);
		ImageView ivShare = (ImageView) findViewById(R.id.iv_share);
		ImageView ivSetting = (ImageView) findViewById(R.id.iv_setting);
		tvProgress = (TextView) findViewById(R.id.tv_progress);
		progressBarDownload = (ProgressBar) findViewById(R.id.pb_download);

		shareContainer= (RelativeLayout) findViewById(R.id.rl_share_container);


		bannerContainer = (FrameLayout)findViewById(R.id.bannerContainer);

		wallpaperInfo=(WallpaperItem)getIntent().getSerializableExtra("wpInfo");

		downloadBtn.setOnClickListener(this);
		tvBack.setOnClickListener(this);
		voiceOpenBtn.setOnClickListener(this);
		voiceCloseBtn.setOnClickListener(this);
		ivPlay.setOnClickListener(this);
		ivShare.setOnClickListener(this);
		ivSetting.setOnClickListener(this);

		if (wallpaperInfo != null) {
			tvName.setText(wallpaperInfo.getThumbUrl());

			loadBkg(wallpaperInfo.getFullPath(),
					previewView);

			if (FileUtils.exists(getLocalVideoPath())) {

				tvProgress.setText(getResources().getString(R.string.video_set_str));
			}

		}

		progressBarPlay=(ProgressBar)findViewById(R.id.play_progressbar);
		mTextBuffer=(TextView)findViewById(R.id.tv_buffer);
		mVideoView = (IjkVideoView) findViewById(R.id.video_view);

		// Tapping the video toggles between pause and resume, using the play overlay's visibility
		// as the current state.
		mVideoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ivPlay.getVisibility()==View.VISIBLE){
					startPlayer();
				}else{
					pausePlayer();
				}
			}
		});

		// If no settings are saved, the default sound-on state stays and the icon is left as the
		// layout defines it.
		settings= WallpaperConfig.loadSettings(getApplicationContext());
		if(settings!=null){
			isVoice=settings.isVoice();
			updateVoiceIcon(isVoice);
		}

		// getBannerView attaches a fresh banner, and loadAD starts fetching its content.
		getBannerView().loadAD();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cleanup();
		if (bv != null) {
			bv.destroy();
		}
	}

	private WallpaperSettings settings;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int systemVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:// 增大音量
				if (systemVolume > 0) {
					isVoice = true;
					applyVolume();
					updateVoiceIcon(isVoice);
					WallpaperConfig.saveVoice(getApplicationContext(), isVoice);
				}

				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:// 降低音量
				if (systemVolume == 0) {
					isVoice = false;
					applyVolume();
					updateVoiceIcon(isVoice);
					WallpaperConfig.saveVoice(getApplicationContext(), isVoice);
				}
				break;
			default:
				break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("VideoWPInfoActivity");
		MobclickAgent.onPause(this);

		releasePlayer();
		ivPlay.setVisibility(View.VISIBLE);
		previewView.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("VideoWPInfoActivity");

	}

}
