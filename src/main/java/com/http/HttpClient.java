/*
 * Wraps one shared AsyncHttpClient for the app's GET requests and form POSTs. Each request built
 * through it gets its own BasicHttpContext layered over the client's context. Values written
 * during one request stay out of the others, and shared defaults are still read through the
 * parent.
 */
package com.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.util.Map;

public class HttpClient {

    /**
     * Each request gets a context of its own over the client's shared one: requests that run at the same
     * time would otherwise read each other's connection from it, and fail with "Connection has been shut down".
     */
    private static AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface handler, Context context) {
            return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), uriRequest, contentType, handler, context);
        }
    };

    public static void get(String url, ResponseHandlerInterface handler) {
        // The handler is called back later, and this method returns at once.
        client.get(url, handler);
    }

    /** Posts the form as the request body, for what must stay out of the address (e.g. a password). */
    public static void post(String url, Map<String, String> form, ResponseHandlerInterface handler) {
        // RequestParams built from the map sends its entries as form fields in the body, so none
        // of them appear in the address.
        client.post(url, new RequestParams(form), handler);
    }
}
