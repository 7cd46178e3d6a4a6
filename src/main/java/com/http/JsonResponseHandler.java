/*
 * Base class for the app's JSON callbacks; it routes the library's JSON-body failure into the
 * overload that takes a String body.
 */
package com.http;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The app's JSON response handler. A failure with no body (e.g. connection refused) or with a JSON error body comes to
 * onFailure(int, Header[], String, Throwable) too, so each request has one failure path. As in the library, the JSON
 * success can come after the finish.
 */
public class JsonResponseHandler extends JsonHttpResponseHandler {

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // A null JSON error stays null; otherwise its JSON text is passed on as the error string.
        onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
    }
}
