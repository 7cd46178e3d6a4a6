// Stand-in for the QQ SDK's UserInfo (no QQ service): the profile lookup
// answers a plain profile for the token's open id on the main looper.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject profile = new JSONObject();
				try {
					profile.put("ret", 0).put("nickname", "QQ " + token.getOpenId()).put("gender", "男")
							.put("figureurl_qq_2", "");
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
				// Never reports onError or onCancel, unlike the SDK's lookup, which can fail.
				listener.onComplete(profile);
			}
		});
	}
}
