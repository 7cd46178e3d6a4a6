/*
 * Checks whether a web address answers a HEAD request with status 200.
 */
package com.utils;

import java.net.HttpURLConnection;
import java.net.URL;

public class UrlUtils {

    /**
     * Whether the URL answers a HEAD request with 200. Does network I/O: call off the main thread.
     */
    public static boolean isValid(String url) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestMethod("HEAD");
            boolean ok = con.getResponseCode() == HttpURLConnection.HTTP_OK;
            con.disconnect();
            return ok;
        } catch (Exception e) {
            // A malformed URL, a network error and a non-200 answer all give false.
            return false;
        }
    }
}
