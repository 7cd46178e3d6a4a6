// Stand-in for Tencent's ad SDK SplashAD (no ad service): answers "no ad" on the main looper.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
	public SplashAD(Activity activity, ViewGroup container, View skipContainer, String appId, String posId,
			final SplashADListener listener, int fetchDelay) {
		// fetchDelay is ignored; the answer comes on the next main-looper turn.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onNoAD(new AdError(5004, "no ad"));
			}
		});
	}
}
