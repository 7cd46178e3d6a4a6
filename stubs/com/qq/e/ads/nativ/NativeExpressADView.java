// Stand-in for Tencent's ad SDK NativeExpressADView (no ad service: none is ever made by the stand-in).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
	public NativeExpressADView(Context context) {
		super(context);
	}

	/**
	 * Empty; the SDK's render reports back through the listener.
	 */
	public void render() {
	}

	public void destroy() {
	}
}
