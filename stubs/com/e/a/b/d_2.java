// Stand-in for Universal Image Loader's ImageLoader under its shrunk name: hands on to the real loader.
package com.e.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class d_2 extends ImageLoader {
	private static final d_2 instance = new d_2();

	public static d_2 a() {
		return instance;
	}

	public void a(e_2 config) {
		init(config.configuration);
	}

	public void a(String uri, ImageView view, c_2 options) {
		displayImage(uri, view, options.options);
	}

	public void a(String uri, ImageView view, c_2 options, ImageLoadingListener listener) {
		displayImage(uri, view, options.options, listener);
	}
}
