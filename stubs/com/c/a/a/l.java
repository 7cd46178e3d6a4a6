// Stand-in for android-async-http's TextHttpResponseHandler under its shrunk name: the real
// callbacks are handed on to the short ones (a = success / failure, d = finish).
package com.c.a.a;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public abstract class l extends TextHttpResponseHandler {
	public abstract void a(int statusCode, Header[] headers, String responseString);

	public abstract void a(int statusCode, Header[] headers, String responseString, Throwable throwable);

	public void d() {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		a(statusCode, headers, responseString);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		a(statusCode, headers, responseString, throwable);
	}

	@Override
	public void onFinish() {
		d();
	}
}
