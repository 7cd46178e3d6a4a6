// Stand-in for Universal Image Loader's WeakMemoryCache under its shrunk name.
package com.e.a.a.b.a;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;

public class d extends WeakMemoryCache {
}
