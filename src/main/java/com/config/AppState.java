/*
 * Static flags shared between screens; they live only as long as the process.
 */
package com.config;

public class AppState {

    public static boolean isLatestVersion = false;
    // True while the pending WeChat request is a login (false for a share).
    public static boolean wxLoginRequested = false;
    // Set by WXEntryActivity when WeChat answers a login; UserFragment polls it.
    public static boolean wxAuthFinished = false;
    /**
     * Empty before any login reply arrives and after a refused one.
     */
    public static String wxAuthCode = "";
}
