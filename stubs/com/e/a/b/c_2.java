// Stand-in for Universal Image Loader's DisplayImageOptions (+ Builder) under its shrunk names: wraps the real options.
package com.e.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

public final class c_2 {
	final DisplayImageOptions options;

	c_2(DisplayImageOptions options) {
		this.options = options;
	}

	public static c_2 t() {
		return new c_2(DisplayImageOptions.createSimple());
	}

	public static class a_2 extends DisplayImageOptions.Builder {
		public a_2 a(int resId) { showImageOnLoading(resId); return this; }
		public a_2 b(int resId) { showImageForEmptyUri(resId); return this; }
		public a_2 c(int resId) { showImageOnFail(resId); return this; }
		public a_2 a(boolean on) { resetViewBeforeLoading(on); return this; }
		public a_2 b(boolean on) { cacheInMemory(on); return this; }
		public a_2 c(boolean on) { cacheOnDisk(on); return this; }
		public a_2 e(boolean on) { considerExifParams(on); return this; }
		public a_2 a(com.e.a.b.a.d type) { imageScaleType(ImageScaleType.valueOf(type.name())); return this; }
		public a_2 a(Bitmap.Config config) { bitmapConfig(config); return this; }
		public a_2 a(BitmapDisplayer d) { displayer(d); return this; }
		public c_2 a() { return new c_2(build()); }
	}
}
