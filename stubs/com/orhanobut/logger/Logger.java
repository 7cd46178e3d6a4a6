// Stand-in for Orhanobut's Logger (not served): d = debug, e = error (formatted when args are given);
// messages go to every adapter added.
package com.orhanobut.logger;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class Logger {
	private static final List<AndroidLogAdapter> adapters = new ArrayList<AndroidLogAdapter>();

	public static void addLogAdapter(AndroidLogAdapter adapter) {
		// A null adapter is accepted and fails only when logging; the library rejects it at once.
		adapters.add(adapter);
	}

	public static void d(String message, Object... args) {
		log(Log.DEBUG, message, args);
	}

	public static void e(String message, Object... args) {
		log(Log.ERROR, message, args);
	}

	private static void log(int priority, String message, Object... args) {
		for (AndroidLogAdapter adapter : adapters) {
			adapter.log(priority, args.length == 0 ? message : String.format(message, args));
		}
	}
}
