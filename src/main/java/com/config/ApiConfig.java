/*
 * Holds the server's base address and the relative endpoint paths that callers append to it.
 */
package com.config;

public class ApiConfig {

    // The server's address, from the "zc.api.url" setting; ends with "/".
    public static String BASE_URL = System.getProperty("zc.api.url", "http://127.0.0.1:8080/");
    /**
     * API_URL and shareUrl are both computed once, when the class loads, so a later change to
     * BASE_URL reaches neither of them.
     */
    public static String API_URL = BASE_URL;

    public static final String SERVER_TIME_PATH = "api/time";
    public static final String APP_UPDATE_PATH = "api/app/update";
    public static final String HOME_BANNER_PATH = "api/banners";
    public static final String LIST_PATH = "api/wallpapers/latest";
    public static final String HOT_PATH = "api/wallpapers/hot";
    public static final String classifyListPath = "api/categories";
    public static final String classifyWallpapersPath = "api/categories/wallpapers";
    public static final String loginDownloadPath = "api/download/member";
    public static final String guestDownloadPath = "api/download/guest";
    public static final String wxLoginPath = "api/login/wx";
    public static final String qqLoginPath = "api/login/qq";
    // Used as it is, as the shared web page's address.
    public static final String shareUrl = BASE_URL + "share";
}
