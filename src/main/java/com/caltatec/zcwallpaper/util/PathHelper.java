/*
 * Gives absolute paths of the app's folders under external storage, and creates each folder
 * whenever it is asked for and missing.
 */
package com.caltatec.zcwallpaper.util;

import android.os.Environment;

import java.io.File;

/**
 * Folders on external storage, made when missing. Paths have no trailing "/".
 */
public class PathHelper {

    /**
     * Each call checks for and creates the folder, so callers need no separate setup step; for
     * example "video" gives the external storage root followed by zcwallpaper/video.
     */
    private static String folder(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "zcwallpaper/" + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    // 静态壁纸
    public static String getDownloadDir() {
        return folder("wallpaper");
    }

    // 视频壁纸
    public static String getVideoDirectory() {
        return folder("video");
    }

    // 本地视频缩略图 (localvideo_<id>_zc.jpg)
    public static String getThumbnailDir() {
        return folder("thumbnail");
    }
}
