// Stand-in for Universal Image Loader's ImageLoaderConfiguration (+ Builder) under its shrunk names: wraps the real configuration.
package com.e.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public final class e_2 {
	final ImageLoaderConfiguration configuration;

	e_2(ImageLoaderConfiguration configuration) {
		this.configuration = configuration;
	}

	public static class a_2 extends ImageLoaderConfiguration.Builder {
		public a_2(Context context) { super(context); }
		public a_2 a(int priority) { threadPriority(priority); return this; }
		public a_2 b(int size) { threadPoolSize(size); return this; }
		public a_2 c(int bytes) { memoryCacheSize(bytes); return this; }
		public a_2 d(int bytes) { diskCacheSize(bytes); return this; }
		public a_2 f(int count) { diskCacheFileCount(count); return this; }
		public a_2 a() { denyCacheImageMultipleSizesInMemory(); return this; }
		public a_2 a(MemoryCache cache) { memoryCache(cache); return this; }
		public a_2 a(FileNameGenerator generator) { diskCacheFileNameGenerator(generator); return this; }
		public a_2 a(com.e.a.b.a.g order) { tasksProcessingOrder(QueueProcessingType.valueOf(order.name())); return this; }
		public a_2 a(c_2 options) { defaultDisplayImageOptions(options.options); return this; }
		public a_2 a(ImageDownloader downloader) { imageDownloader(downloader); return this; }
		public a_2 b() { writeDebugLogs(); return this; }
		public e_2 c() { return new e_2(build()); }
	}
}
