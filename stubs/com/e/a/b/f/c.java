// Stand-in for Universal Image Loader's SimpleImageLoadingListener under its shrunk name: the real
// callbacks are handed on to the short ones (started, failed, complete).
package com.e.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class c extends SimpleImageLoadingListener {
	public void a(String imageUri, View view) {
	}

	public void a(String imageUri, View view, com.e.a.b.a.b failReason) {
	}

	public void a(String imageUri, View view, Bitmap loadedImage) {
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		a(imageUri, view);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		a(imageUri, view, new com.e.a.b.a.b(failReason));
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		a(imageUri, view, loadedImage);
	}
}
