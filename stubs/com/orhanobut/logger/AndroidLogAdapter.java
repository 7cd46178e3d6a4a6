// Stand-in for Orhanobut's AndroidLogAdapter: writes to android.util.Log.
package com.orhanobut.logger;

import android.util.Log;

public class AndroidLogAdapter {
	public void log(int priority, String message) {
		// Plain lines, without the library's boxed formatting.
		Log.println(priority, "PRETTY_LOGGER", message);
	}
}
