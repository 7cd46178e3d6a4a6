// Stand-in for the QQ SDK's Tencent (no QQ service): login and shares start the QQ screen for
// result (or report an error when it can't be started); the host's answer comes back through
// onActivityResultData(requestCode, resultCode, data, listener) / handleResultData(data, listener): the JSON in the
// "key_response" extra completes, RESULT_CANCELED cancels, "key_error_code" or bad JSON is an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private static final int REQUEST_LOGIN = 11101;
	private static final int REQUEST_QQ_SHARE = 10103;
	private static final int REQUEST_QZONE_SHARE = 10104;

	private final QQToken token;

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		// A fresh instance each call; the SDK reuses one per app id.
		return new Tencent(appId);
	}

	public void setAccessToken(String accessToken, String expires) {
		token.setAccessToken(accessToken, expires);
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	public QQToken getQQToken() {
		return token;
	}

	/**
	 * Returns nothing; the SDK's login returns an int status.
	 */
	public void login(Activity activity, String scope, IUiListener listener) {
		Bundle params = new Bundle();
		params.putString("client_id", token.getAppId());
		params.putString("scope", scope);
		start(activity, "action_login", params, REQUEST_LOGIN, listener);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		start(activity, "action_share_qq", params, REQUEST_QQ_SHARE, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		start(activity, "action_share_qzone", params, REQUEST_QZONE_SHARE, listener);
	}

	private static void start(final Activity activity, String action, Bundle params, final int requestCode,
			final IUiListener listener) {
		final Intent intent = new Intent().setClassName("com.tencent.mobileqq", "com.tencent.open.agent.AgentActivity")
				.putExtra("key_action", action).putExtra("key_params", params);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					activity.startActivityForResult(intent, requestCode);
				} catch (ActivityNotFoundException e) {
					// With the app missing this reports an error; the SDK falls back to a web page
					// for login.
					listener.onError(new UiError(-6, "QQ is not installed"));
				}
			}
		});
	}

	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
			return false;
		}
		if (resultCode == Activity.RESULT_CANCELED || data == null) {
			listener.onCancel();
		} else {
			handleResultData(data, listener);
		}
		return true;
	}

	public static void handleResultData(Intent data, IUiListener listener) {
		int errorCode = data.getIntExtra("key_error_code", 0);
		if (errorCode != 0) {
			listener.onError(new UiError(errorCode, data.getStringExtra("key_error_msg")));
			return;
		}
		String response = data.getStringExtra("key_response");
		if (response == null) {
			listener.onCancel();
			return;
		}
		try {
			listener.onComplete(new JSONObject(response));
		} catch (JSONException e) {
			listener.onError(new UiError(-4, "bad response"));
		}
	}
}
