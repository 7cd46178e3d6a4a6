// Stand-in for Orhanobut's Logger under its shrunk name (not served): b = debug, a = error
// (formatted when args are given), a(adapter) adds an adapter; messages go to every adapter.
package com.f.a;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class f {
	private static final List<a_2> adapters = new ArrayList<a_2>();

	public static void a(a_2 adapter) {
		adapters.add(adapter);
	}

	public static void b(String message) {
		log(Log.DEBUG, message);
	}

	public static void a(String message, Object... args) {
		log(Log.ERROR, args.length == 0 ? message : String.format(message, args));
	}

	private static void log(int priority, String message) {
		for (a_2 adapter : adapters) {
			adapter.a(priority, message);
		}
	}
}
