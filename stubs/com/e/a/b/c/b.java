// Stand-in for Universal Image Loader's FadeInBitmapDisplayer under its shrunk name.
package com.e.a.b.c;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class b extends FadeInBitmapDisplayer {
	public b(int durationMillis) {
		super(durationMillis);
	}
}
