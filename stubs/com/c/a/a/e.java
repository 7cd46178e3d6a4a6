// Stand-in for android-async-http's JsonHttpResponseHandler under its shrunk name: the real
// callbacks are handed on to the short ones (a = success / failure, d = finish). As in the real
// handler, the JSON success can come after the finish.
package com.c.a.a;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class e extends JsonHttpResponseHandler {
	public void a(int statusCode, Header[] headers, JSONObject response) {
	}

	public void a(int statusCode, Header[] headers, String responseString, Throwable throwable) {
	}

	public void d() {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		a(statusCode, headers, response);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		a(statusCode, headers, responseString, throwable);
	}

	// A failure with no body (e.g. connection refused) or a JSON error body: the app's one failure path.
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		a(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
	}

	@Override
	public void onFinish() {
		d();
	}
}
