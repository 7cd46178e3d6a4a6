// Stand-in for Orhanobut's AndroidLogAdapter under its shrunk name: writes to android.util.Log.
package com.f.a;

import android.util.Log;

public class a_2 {
	public void a(int priority, String message) {
		Log.println(priority, "PRETTY_LOGGER", message);
	}
}
