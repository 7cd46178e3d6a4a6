// Stand-in for Umeng's analytics agent under its shrunk name (no service): page and session events are only logged.
package com.g.a;

import android.content.Context;
import android.util.Log;

public class b {
	private static final String TAG = "Analytics";

	public static void a(boolean enabled) {
		Log.d(TAG, "option " + enabled);
	}

	public static void a(String page) {
		Log.d(TAG, "page start " + page);
	}

	public static void b(String page) {
		Log.d(TAG, "page end " + page);
	}

	public static void b(Context context) {
		Log.d(TAG, "resume " + context.getClass().getSimpleName());
	}

	public static void a(Context context) {
		Log.d(TAG, "pause " + context.getClass().getSimpleName());
	}
}
