/*
 * Starts the main screen whenever this receiver gets a broadcast, with the isAutoStart extra set
 * to true so the screen can tell an automatic launch from a user one.
 */
package com.caltatec.zcwallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caltatec.zcwallpaper.activity.MainActivity;

/**
 * Starts MainActivity with "isAutoStart" after boot.
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent start = new Intent(context, MainActivity.class);
		start.putExtra("isAutoStart", true);
		// A receiver's context is not an activity, so starting an activity from it needs NEW_TASK;
		// without the flag Android throws instead of launching.
		start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(start);
	}
}
