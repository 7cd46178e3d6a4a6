// Stand-in for Tencent's ad SDK BannerView (no ad service): every load answers "no ad".
package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class BannerView extends FrameLayout {
	private AbstractBannerADListener listener;

	public BannerView(Activity activity, ADSize size, String appId, String posId) {
		super(activity);
	}

	public void setRefresh(int seconds) {
	}

	public void setADListener(AbstractBannerADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		// Answers synchronously, inside loadAD; the SDK answers later, after fetching.
		listener.onNoAD(new AdError(5004, "no ad"));
	}

	public void destroy() {
	}
}
