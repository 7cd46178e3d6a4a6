// Stand-in for the QQ SDK's UserInfo under its shrunk name (no QQ service): the profile lookup
// answers a plain profile for the token's open id on the main looper.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.b.b;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {
	private final b token;

	public a_2(Context context, b token) {
		this.token = token;
	}

	public void a(final com.tencent.tauth.b listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject profile = new JSONObject();
				try {
					profile.put("ret", 0).put("nickname", "QQ " + token.openId).put("gender", "男")
							.put("figureurl_qq_2", "");
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
				listener.a(profile);
			}
		});
	}
}
