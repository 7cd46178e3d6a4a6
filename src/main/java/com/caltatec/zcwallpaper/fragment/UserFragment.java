package com.caltatec.zcwallpaper.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.config.ApiConfig;
import com.config.AppState;
import com.http.HttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.http.JsonResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.media.util.ToastUtils;
import com.orhanobut.logger.Logger;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.caltatec.zcwallpaper.R;
import com.caltatec.zcwallpaper.activity.CopyrightActivity;
import com.caltatec.zcwallpaper.activity.MyDownloadActivity;
import com.caltatec.zcwallpaper.activity.VideoWPSettingActivity;
import com.caltatec.zcwallpaper.dialog.ConfirmDialog;
import com.caltatec.zcwallpaper.dialog.LoadingDialog;
import com.caltatec.zcwallpaper.model.UserInfo;
import com.caltatec.zcwallpaper.util.ApkUpdateManager;
import com.caltatec.zcwallpaper.util.RequestUrlBuilder;
import com.caltatec.zcwallpaper.util.UserConfigStore;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on its own rows and the logout ConfirmDialog's buttons. The onCancel declared
 * directly in this class belongs to the dialog, not to QqAuthListener.
 */
public class UserFragment extends Fragment implements View.OnClickListener, ConfirmDialog.ConfirmListener {
	/**
	 * Built in onCreateView. The avatar falls back to user_default when the URL is empty or
	 * loading fails, and the view is reset before each load.
	 */
	private DisplayImageOptions imageOptions;
	private TextView titleText;
	// 未登录容器
	private RelativeLayout noLoginContainer;
	// qq登陆
	private RelativeLayout qqLoginLayout;
	// 微信登陆
	private RelativeLayout wxLoginLayout;
	// 已经登录容器
	private RelativeLayout loginContainer;
	// 头像
	private ImageView headPortrait;
	// 性别
	private ImageView sexIcon;
	// nickName
	private TextView userName;
	// 用户设置title
	private TextView userSetText;
	// 我的下载layout
	private RelativeLayout downloadLayout;
	// 动态壁纸配置
	private RelativeLayout videoWpSetLayout;
	// 版权说明
	private RelativeLayout copyrightLayout;
	// 检查更新
	private RelativeLayout updateCheckLayout;
	// 当前版本
	private TextView updateCheckText;
	// 有新版本
	private ImageView newApkIcon;
	// 退出登录
	private Button logoutButton;

	/**
	 * Created lazily by showLoading and set back to null by dismissLoading, so each login attempt
	 * gets a new dialog.
	 */
	private LoadingDialog loadingDialog;

	/**
	 * Created once and kept; dismissLogoutConfirm only hides it, so later logout clicks reuse the
	 * same dialog and listener.
	 */
	private ConfirmDialog confirmDialog;

	/**
	 * Created on the first update-check click made while AppState.isLatestVersion is false, then
	 * reused.
	 */
	private ApkUpdateManager updater;

	/**
	 * Stays null until the first WeChat click creates and registers it; loginWithWeChat treats
	 * null the same as WeChat not being installed.
	 */
	private IWXAPI wxApi;

	/**
	 * Created together with qqAuthListener, either on the QQ login click or in handleQqResult,
	 * whichever runs first.
	 */
	private Tencent tencentAuth;

	private QqAuthListener qqAuthListener;

	// 微信用户openId
	private String wxOpenId;

	// 微信用户AccessToken
	private String wxAccessToken;

	// qq用户openId
	private String qqOpenId;

	// qq用户AccessToken
	private String qqAccessToken;

	/**
	 * Receives the QQ login result. On success it stores the openid and token both in fields and
	 * on tencentAuth, then starts requestQqUserInfo.
	 */
	private class QqAuthListener implements IUiListener {

		@Override
		public void onError(UiError error) {
			dismissLoading();
			ToastUtils.showToast("授权出错！");
		}

		@Override
		public void onComplete(Object result) {
			JSONObject response = (JSONObject) result;
			String openID, accessToken, expires;
			try {
				openID = response.getString("openid");
				// The openid and token are kept in fields because loginWithQq reads them there
				// instead of taking them as arguments.
				qqOpenId = openID;
				accessToken = response.getString("access_token");
				qqAccessToken = accessToken;
				expires = response.getString("expires_in");
				// These must be set before requestQqUserInfo, which builds its request from
				// tencentAuth.getQQToken().
				tencentAuth.setAccessToken(accessToken, expires);
				tencentAuth.setOpenId(openID);
				requestQqUserInfo();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Like the error branch above, this branch also closes the loading dialog.
		 */
		@Override
		public void onCancel() {
			dismissLoading();
			ToastUtils.showToast("授权取消！");
		}

	}

	// 更新版本view
	private void refreshVersionView() {
		String versionText;
		// The flag is read only when the view is built, so the text reflects the state at that
		// time. For example, a flag of false and versionName "2.1" give "当前版本 2.1" with the
		// new-version icon shown.
		if (AppState.isLatestVersion) {
			versionText = "已是最新版本 ";
			newApkIcon.setVisibility(View.GONE);
		} else {
			versionText = "当前版本 ";
			newApkIcon.setVisibility(View.VISIBLE);
		}
		// The trailing space in both prefixes separates the label from the version name.
		String apk_version = getAppVersionName(getContext());
		versionText += apk_version;
		updateCheckText.setText(versionText);
	}

	// 显示登录进度
	private void showLoading() {
		// The dialog cannot be dismissed by touching outside it, so it stays up until a callback
		// calls dismissLoading.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity());
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		loadingDialog.show();
		loadingDialog.setMessage("登录中");
	}

	// 取消登录进度
	private void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			// Nulling the field makes a second call do nothing, and the next showLoading builds a
			// fresh dialog.
			loadingDialog = null;

		}
	}

	// 轮询微信授权结果
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 is a poll. If the WeChat auth flag (set outside this class) is true, it is
			// reset and the code is exchanged; otherwise another message 1 is queued one second
			// later, so polling repeats until the flag turns true.
			switch (msg.what) {
			case 1:
				if (AppState.wxAuthFinished) {
					AppState.wxAuthFinished = false;
					// 获取微信用户资料
					if (!AppState.wxAuthCode.equals(""))
						fetchWxAccessToken(AppState.wxAuthCode);
				} else {
					Message message = handler.obtainMessage(1);
					handler.sendMessageDelayed(message, 1000);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 获取用户基本信息
	private void requestQqUserInfo() {
		// The token carries the openid and access token set in QqAuthListener.onComplete.
		QQToken token = tencentAuth.getQQToken();
		new com.tencent.connect.UserInfo(getActivity(), token).getUserInfo(new IUiListener() {

			@Override
			public void onError(UiError e) {
				ToastUtils.showToast("获取qq用户信息错误");
			}

			@Override
			public void onComplete(Object response) {
				JSONObject info = (JSONObject) response;
				String nickName = info.optString("nickname");
				String figureUrl = "";
				// sex defaults to "1". A gender of "男" maps to "1" and any other value to "2", the
				// same coding refreshUserView uses to choose the male icon.
				String sex = "1";
				try {
					// getString throws when a key is absent, so loginWithQq runs only when both
					// figureurl_qq_2 and gender exist. nickname uses optString, which gives an
					// empty string instead.
					figureUrl = info.getString("figureurl_qq_2");
					if ("男".equals(info.getString("gender"))) {
						sex = "1";
					} else {
						sex = "2";
					}
					loginWithQq(figureUrl, nickName, sex);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 0;
				String msg_nickname = "";
				try {
					msg_nickname = info.getString("nickname");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				msg.obj = msg_nickname;
			}

			@Override
			public void onCancel() {
				ToastUtils.showToast("获取qq用户信息取消");
			}

		});
	}

	// 请求微信登陆
	private void loginWithWeChat() {
		// Closing the dialog here matters because the login click has already shown it.
		if (wxApi == null || !wxApi.isWXAppInstalled()) {
			dismissLoading();
			ToastUtils.showToast("请先安装微信客户端！");
		} else {
			// Both flags are reset before sending, so a finished flag left over from an earlier
			// attempt cannot end the new poll at once.
			AppState.wxLoginRequested = true;
			AppState.wxAuthFinished = false;
			SendAuth.Req req = new SendAuth.Req();
			// The snsapi_userinfo scope is what lets fetchWxUserInfo read the profile later.
			req.scope = "snsapi_userinfo";
			req.state = "zcwallpaper";
			wxApi.sendReq(req);
			// Polling starts two seconds after the request plus the one-second message delay, so
			// the first check comes about three seconds in.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					Message message = handler.obtainMessage(1);
					handler.sendMessageDelayed(message, 1000);
				}
			}, 2000);
		}
	}

	// 显示取消登陆确认
	private void showLogoutConfirm() {
		if (confirmDialog == null) {
			confirmDialog = new ConfirmDialog(getActivity());
			confirmDialog.setCanceledOnTouchOutside(false);
			confirmDialog.setListener(this);
		}
		confirmDialog.show();
		// The title and text are set after show on each call, so every display shows the same
		// prompt.
		confirmDialog.setTitleText("提示");
		confirmDialog.setContent("确定要退出登录吗？");
	}

	// 隐藏取消登陆确认
	private void dismissLogoutConfirm() {
		if (confirmDialog != null) {
			confirmDialog.dismiss();
		}
	}

	// 刷新登陆界面
	private void refreshUserView() {
		// A null result means no user is stored, which is treated as logged out.
		UserInfo user = UserConfigStore.loadUser(getActivity()
				.getApplicationContext());
		if (user != null) {
			userName.setText(user.getNickName());
			ImageLoader.getInstance().displayImage(user.getUserFace(),
					headPortrait, imageOptions);
			// Any sex other than "1", including an empty string, gets the female icon.
			if ("1".equals(user.getSex())) {
				sexIcon.setImageResource(R.drawable.male_big);
			} else {
				sexIcon.setImageResource(R.drawable.female_big);
			}
			noLoginContainer.setVisibility(View.GONE);
			loginContainer.setVisibility(View.VISIBLE);
			logoutButton.setVisibility(View.VISIBLE);
			titleText.setText(getString(R.string.login_title_str));
			titleText.setTextSize(18);
			// On the logged-in path this closes the loading dialog, which is how a successful
			// login clears it.
			dismissLoading();
			return;
		} else {
			noLoginContainer.setVisibility(View.VISIBLE);
			loginContainer.setVisibility(View.GONE);
			logoutButton.setVisibility(View.GONE);
			titleText.setText(getString(R.string.no_login_title_str));
			titleText.setTextSize(16);
		}
	}

	// 记住登陆用户信息
	private void saveUser(UserInfo user) {
		UserConfigStore.saveUser(getActivity()
				.getApplicationContext(), user);
		// Refreshing after saving makes the page show exactly what the store now holds.
		refreshUserView();
	}

	// 获取微信用户授权
	private void fetchWxAccessToken(String code) {
		// Both openid and access_token must be present. They are stored in fields before
		// fetchWxUserInfo because loginWithWx reads wxOpenId and wxAccessToken from them. A
		// missing key ends the chain in the catch, which closes the loading dialog.
		String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="
				+ code + "&grant_type=authorization_code";
		HttpClient.get(url, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String response) {
				String access_token, openid;
				Logger.d("getAccess_token_result");
				try {
					JSONObject jsonObj = new JSONObject(response);
					// Both values are trimmed before use as query parameters.
					openid = jsonObj.getString("openid")
							.trim();
					access_token = jsonObj.getString("access_token")
							.trim();
					wxOpenId = openid;
					wxAccessToken = access_token;
					fetchWxUserInfo(access_token, openid);
				} catch (JSONException e) {
					e.printStackTrace();
					dismissLoading();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Logger.e(
						"https://api.weixin.qq.com/sns/oauth2/access_token onFailure");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				Logger.d(
						"https://api.weixin.qq.com/sns/oauth2/access_token  onFinish");
			}
		});
	}

	// 获取微信用户基本信息
	private void fetchWxUserInfo(String access_token, String openid) {
		// Needs the token and openid from fetchWxAccessToken; the values are appended to the URL
		// as given.
		String url = "https://api.weixin.qq.com/sns/userinfo?access_token="
				+ access_token + "&openid=" + openid;
		HttpClient.get(url, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String response) {
				String nickname, headimgurl;
				int sex = 0;
				Logger.d("getUserMesg_result:" + response);
				try {
					JSONObject jsonObj = new JSONObject(response);
					// nickname and headimgurl go on to loginWithWx. The sex value is parsed
					// through toString so that both a number and a string are accepted, and it is
					// only logged.
					nickname = jsonObj.getString("nickname");
					sex = Integer.parseInt(jsonObj.get("sex")
							.toString());
					headimgurl = jsonObj.getString("headimgurl");
					Logger.d("用户基本信息:");
					Logger.d("nickname:" + nickname);
					Logger.d("sex:" + sex);
					Logger.d("headimgurl:" + headimgurl);
					// loginWithWx takes the face and nickname as arguments and reads openid and
					// token from the fields.
					loginWithWx(headimgurl, nickname);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Logger.e(
						"https://api.weixin.qq.com/sns/userinfo onFailure");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				Logger.d(
						"https://api.weixin.qq.com/sns/userinfo onFinish");
			}

		});
	}

	// wx 快速登录接口
	private void loginWithWx(String faceUrl, String nickName) {
		String url = ApiConfig.BASE_URL
				+ ApiConfig.wxLoginPath;
		Map<String, String> reqParams = new HashMap<String, String>();
		// These fields were filled by fetchWxAccessToken before this call chain began.
		reqParams.put("open_id", wxOpenId);
		reqParams.put("wx_face", faceUrl);
		reqParams.put("wx_nickname", nickName);
		reqParams.put("access_token", wxAccessToken);
		// The parameter map is turned into the request URL by RequestUrlBuilder.buildSignedUrl.
		String reqUrl = RequestUrlBuilder.buildSignedUrl(url, reqParams);
		HttpClient.get(reqUrl, new JsonResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String errorResponse, Throwable e) {
				super.onFailure(statusCode, headers, errorResponse, e);
				Logger.e(
						"微信快捷登录接口onFailure");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Logger.d("微信快捷登录接口onSuccess");
				String code = response.optString("code");
				// The server marks success with code "10000"; any other code shows the server's
				// message and closes the dialog.
				if ("10000".equals(code)) {
					// 登陆成功,保存用户信息
					JSONObject res = response.optJSONObject("res");
					if (res != null) {
						UserInfo info = new UserInfo();
						info.setUserId(res.optString("id", ""));
						info.setPassword(
								res.optString("password", ""));
						// Key names are read exactly as the server returns them: wxFace alongside
						// wx_nickname and open_id. Missing keys become empty strings.
						info.setUserFace(
								res.optString("wxFace", ""));
						info.setNickName(res.optString(
								"wx_nickname", ""));
						info.setOpenId(
								res.optString("open_id", ""));
						info.setSex(res.optString("sex", ""));
						// saveUser stores the user and refreshes the view, which closes the
						// loading dialog.
						saveUser(info);
					}
				} else {
					dismissLoading();
					ToastUtils.showToast(
							response.optString("message"));
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				Logger.d("微信快捷登录接口onFinish");
			}
		});
	}

	// qq 快速登录接口
	private void loginWithQq(String faceUrl, String nickName, String sex) {
		String url = ApiConfig.BASE_URL
				+ ApiConfig.qqLoginPath;
		Map<String, String> reqParams = new HashMap<String, String>();
		// qqOpenId and qqAccessToken come from QqAuthListener.onComplete, which runs before this
		// method.
		reqParams.put("open_id", qqOpenId);
		reqParams.put("qq_face", faceUrl);
		reqParams.put("qq_nickname", nickName);
		// sex is "1" or "2" as chosen in requestQqUserInfo.
		reqParams.put("qq_sex", sex);
		reqParams.put("access_token", qqAccessToken);
		String reqUrl = RequestUrlBuilder.buildSignedUrl(url, reqParams);
		HttpClient.get(reqUrl, new JsonResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String errorResponse, Throwable e) {
				super.onFailure(statusCode, headers, errorResponse, e);
				Logger.e(
						"QQ快捷登录接口onFailure");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Logger.d("QQ快捷登录接口onSuccess");
				String code = response.optString("code");
				// Same success rule as the WeChat endpoint; an unexpected code shows the message
				// and closes the dialog.
				if ("10000".equals(code)) {
					// 登陆成功,保存用户信息
					JSONObject res = response.optJSONObject("res");
					if (res != null) {
						UserInfo info = new UserInfo();
						info.setUserId(res.optString("id", ""));
						info.setPassword(
								res.optString("password", ""));
						info.setUserFace(
								res.optString("qq_face", ""));
						info.setNickName(res.optString(
								"qq_nickname", ""));
						// The QQ reply's openid key is qq_open_id, unlike open_id in the WeChat
						// reply.
						info.setOpenId(
								res.optString("qq_open_id", ""));
						info.setSex(res.optString("sex", ""));
						saveUser(info);
					}else{
						// A success code without a res object still closes the dialog, but stores
						// nothing.
						dismissLoading();
					}
				} else {
					dismissLoading();
					ToastUtils.showToast(
							response.optString("message"));
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				Logger.d("QQ快捷登录接口onFinish");
			}
		});
	}

	private String getAppVersionName(Context context) {
		// "v1.0.0" is returned if the package lookup throws NameNotFoundException.
		String versionName = "v1.0.0";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
					0);
			// The package's versionName is used as-is.
			versionName = pi.versionName;

		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_fragment,
				container, false);
		// All view fields and listeners are set only inside this check, so later methods rely on
		// it having passed.
		if (view != null) {
			imageOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.user_default)
					.showImageOnFail(R.drawable.user_default).resetViewBeforeLoading(true)
					.cacheInMemory(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.NONE)
					.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
					.displayer(new FadeInBitmapDisplayer(300)).build();
			titleText = (TextView) view
					.findViewById(R.id.tv_user_title);
			noLoginContainer = (RelativeLayout) view
					.findViewById(R.id.rl_nologin_container);
			qqLoginLayout = (RelativeLayout) view
					.findViewById(R.id.rl_qq_login);
			wxLoginLayout = (RelativeLayout) view
					.findViewById(R.id.rl_wx_login);
			loginContainer = (RelativeLayout) view
					.findViewById(R.id.rl_login_container);
			headPortrait = (ImageView) view
					.findViewById(R.id.iv_head_portrait);
			sexIcon = (ImageView) view.findViewById(R.id.iv_sex);
			userName = (TextView) view
					.findViewById(R.id.tv_user_name);
			userSetText = (TextView) view
					.findViewById(R.id.tv_user_set);
			downloadLayout = (RelativeLayout) view
					.findViewById(R.id.rl_download);
			videoWpSetLayout = (RelativeLayout) view
					.findViewById(R.id.rl_videowp_set);
			copyrightLayout = (RelativeLayout) view
					.findViewById(R.id.rl_copyright);
			updateCheckLayout = (RelativeLayout) view
					.findViewById(R.id.rl_update_check);
			updateCheckText = (TextView) view
					.findViewById(R.id.tv_update_check);
			newApkIcon = (ImageView) view
					.findViewById(R.id.iv_apk_new);
			logoutButton = (Button) view
					.findViewById(R.id.btn_login_out);
			qqLoginLayout.setOnClickListener(this);
			wxLoginLayout.setOnClickListener(this);
			userSetText.setOnClickListener(this);
			downloadLayout.setOnClickListener(this);
			videoWpSetLayout.setOnClickListener(this);
			copyrightLayout.setOnClickListener(this);
			updateCheckLayout.setOnClickListener(this);
			logoutButton.setOnClickListener(this);

			// Both refreshes run each time the view is created, so the page matches the stored
			// user and the current version flag.
			refreshVersionView();
			refreshUserView();
		}
		return view;
	}

	/**
	 * Hands an activity result to Tencent with qqAuthListener. A fragment restored
	 * with a recreated activity has none yet, so it is made here as on the QQ login click.
	 */
	public void handleQqResult(int requestCode, int resultCode,
			Intent data) {
		if (tencentAuth == null) {
			tencentAuth = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
			qqAuthListener = new QqAuthListener();
		}
		// Tencent parses the result and calls back into qqAuthListener, which continues the QQ
		// login chain.
		Tencent.onActivityResultData(requestCode, resultCode, data, qqAuthListener);
	}

	@Override
	public void onConfirm() {
		dismissLogoutConfirm();
		// The stored user is cleared before the refresh, so refreshUserView finds null and shows
		// the logged-out layout.
		UserConfigStore.clearUser(getActivity()
				.getApplicationContext());
		refreshUserView();
	}

	@Override
	public void onCancel() {
		dismissLogoutConfirm();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view id; ids without a case do nothing.
		switch (v.getId()) {
		case R.id.rl_download:
			Intent download = new Intent(getActivity(),
					MyDownloadActivity.class);
			startActivity(download);
			break;
		case R.id.rl_qq_login:
			// The loading dialog is shown before login and is closed later by the listener or
			// server callbacks.
			showLoading();
			if (tencentAuth == null) {
				tencentAuth = Tencent.createInstance("YOUR_QQ_APP_ID",
						getActivity());
				qqAuthListener = new QqAuthListener();
			}
			tencentAuth.login(getActivity(), "all", qqAuthListener);
			break;
		case R.id.rl_wx_login:
			showLoading();
			// Creating and registering the API must happen before loginWithWeChat, which checks it
			// for null and installation.
			if (wxApi == null) {
				wxApi = WXAPIFactory.createWXAPI(getActivity(),
						"YOUR_WX_APP_ID", false);
				wxApi.registerApp("YOUR_WX_APP_ID");
			}
			loginWithWeChat();
			break;
		case R.id.rl_videowp_set:
			Intent videowpset = new Intent(getActivity(),
					VideoWPSettingActivity.class);
			startActivity(videowpset);
			break;
		case R.id.rl_copyright:
			Intent copyRight = new Intent(getActivity(),
					CopyrightActivity.class);
			startActivity(copyRight);
			break;
		case R.id.rl_update_check:
			// 获取更新信息
			if (!AppState.isLatestVersion) {
				ApkUpdateManager.forceShow = true;
				if (updater == null) {
					updater = new ApkUpdateManager(getActivity());
				}
				updater.checkUpdate();
			} else {
				// 当前是最新版本
				ToastUtils.showToast("当前已是最新版本");
			}
			break;
		case R.id.btn_login_out:
			showLogoutConfirm();
			break;
		}
	}
}
