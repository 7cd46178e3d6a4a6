// Stand-in for the QQ SDK's Tencent under its shrunk name (no QQ service): login and shares start
// the QQ screen for result (or report an error when it can't be started); the host's answer comes
// back through a(requestCode, resultCode, data, listener) / a(data, listener): the JSON in the
// "key_response" extra completes, RESULT_CANCELED cancels, "key_error_code" or bad JSON is an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class c {
	private static final int REQUEST_LOGIN = 11101;
	private static final int REQUEST_QQ_SHARE = 10103;
	private static final int REQUEST_QZONE_SHARE = 10104;

	private final com.tencent.connect.b.b token;

	private c(String appId) {
		token = new com.tencent.connect.b.b(appId);
	}

	public static c a(String appId, Context context) {
		return new c(appId);
	}

	public void a(String accessToken, String expires) {
		token.accessToken = accessToken;
		token.expires = expires;
	}

	public void a(String openId) {
		token.openId = openId;
	}

	public com.tencent.connect.b.b b() {
		return token;
	}

	public void a(Activity activity, String scope, b listener) {
		Bundle params = new Bundle();
		params.putString("client_id", token.appId);
		params.putString("scope", scope);
		start(activity, "action_login", params, REQUEST_LOGIN, listener);
	}

	public void a(Activity activity, Bundle params, b listener) {
		start(activity, "action_share_qq", params, REQUEST_QQ_SHARE, listener);
	}

	public void b(Activity activity, Bundle params, b listener) {
		start(activity, "action_share_qzone", params, REQUEST_QZONE_SHARE, listener);
	}

	private static void start(final Activity activity, String action, Bundle params, final int requestCode,
			final b listener) {
		final Intent intent = new Intent().setClassName("com.tencent.mobileqq", "com.tencent.open.agent.AgentActivity")
				.putExtra("key_action", action).putExtra("key_params", params);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					activity.startActivityForResult(intent, requestCode);
				} catch (ActivityNotFoundException e) {
					listener.a(new d(-6, "QQ is not installed"));
				}
			}
		});
	}

	public static boolean a(int requestCode, int resultCode, Intent data, b listener) {
		if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
			return false;
		}
		if (resultCode == Activity.RESULT_CANCELED || data == null) {
			listener.b();
		} else {
			a(data, listener);
		}
		return true;
	}

	public static void a(Intent data, b listener) {
		int errorCode = data.getIntExtra("key_error_code", 0);
		if (errorCode != 0) {
			listener.a(new d(errorCode, data.getStringExtra("key_error_msg")));
			return;
		}
		String response = data.getStringExtra("key_response");
		if (response == null) {
			listener.b();
			return;
		}
		try {
			listener.a(new JSONObject(response));
		} catch (JSONException e) {
			listener.a(new d(-4, "bad response"));
		}
	}
}
