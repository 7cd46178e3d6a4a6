// Stand-in for Tencent's ad SDK banner ADSize.
package com.qq.e.ads.banner;

public enum ADSize {
	BANNER
}
