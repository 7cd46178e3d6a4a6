/*
 * Keeps the offset between the server and device clocks in static state, so that signed requests
 * carry server time. syncServerTime fetches the server time and stores the offset as server time
 * minus local time, calling the callback once the attempt settles. getTimestamp adds the offset
 * only after a successful sync.
 */
package com.caltatec.zcwallpaper.util;

import com.http.JsonResponseHandler;
import com.config.ApiConfig;
import com.http.HttpClient;


import org.apache.http.Header;
import org.json.JSONObject;

public class ServerTime {

    private static long timeOffset = 0;
	public static boolean synced = false;
	private static int retryCount = 0;
	/**
	 * Only the latest callback is kept, and a new syncServerTime call replaces it for any request
	 * still in flight.
	 */
	private static TimeSyncCallback callback;

	public static long localTimeMillis(){
		return System.currentTimeMillis();
	}

	public static void syncServerTime(TimeSyncCallback cb){
		callback = cb;
		HttpClient.get(ApiConfig.API_URL + ApiConfig.SERVER_TIME_PATH, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				retryCount = 0;
				if("10000".equals(response.optString("code"))) {
					synced = true;
					// For example, a server time of 1000500 and a local time of 1000000 give an
					// offset of 500, which is added to every later timestamp.
					timeOffset = response.optLong("res") - localTimeMillis();
					callback.onSyncFinished();
				} else {
					callback.onSyncFinished();
					System.out.print("获取服务器时间错误：" + response.optString("message"));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				retryCount++;
				// The first failure and three retries each go around again; the fourth failure in
				// a row stops, leaves synced false and calls back.
				if(retryCount > 3){
					retryCount = 0;
					synced = false;
					callback.onSyncFinished();
				}
				else syncServerTime(callback);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});

	}

	public static String getTimestamp(){
		long timestamp = localTimeMillis();
		if(synced){
			timestamp = timestamp + timeOffset;
		}
		return String.valueOf(timestamp);
	}

	public interface TimeSyncCallback{
		public void onSyncFinished();
	}
}
