/*
 * Holds one shared Toast made once by initToast; showToast reuses it and replaces its text, and
 * does nothing before initToast.
 */
package com.media.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	private static Toast toast = null;

	public static void initToast(Context context) {
		if (toast == null) {
			toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
		}
	}

	public static void showToast(String text) {
		if (toast != null) {
			toast.setText(text);
			toast.show();
		}
	}

	public ToastUtils() {

	}

}
