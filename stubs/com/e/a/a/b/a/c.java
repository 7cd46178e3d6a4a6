// Stand-in for Universal Image Loader's UsingFreqLimitedMemoryCache under its shrunk name.
package com.e.a.a.b.a;

import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;

public class c extends UsingFreqLimitedMemoryCache {
	public c(int sizeLimit) {
		super(sizeLimit);
	}
}
