/*
 * Stores and reads downloaded wallpaper records in the wallpaper table through the shared
 * DatabaseHelper. insert writes one WallpaperItem plus the current time, loadAll turns every row
 * back into items with the newest first, and exists checks for a wpid. Item fields are not paired
 * with the columns their names suggest, so insert and loadAll must be changed together to keep
 * each field in the same column.
 */
package com.caltatec.zcwallpaper.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltatec.zcwallpaper.model.WallpaperItem;
import com.caltatec.zcwallpaper.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class WallpaperDao {

    public static List<WallpaperItem> loadAll(Context context) {
        List<WallpaperItem> list = new ArrayList<>();

        SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
        // Ordering by _id DESC returns the most recently inserted row first, since AUTOINCREMENT
        // ids only grow.
        Cursor cursor = db.query("wallpaper", null, null, null, null, null, "_id DESC");
        if(cursor != null) {
            while (cursor.moveToNext()) {
                WallpaperItem item = new WallpaperItem();
                item.setId(cursor.getString(cursor.getColumnIndex("wpid")));
                item.setThumbUrl(cursor.getString(cursor.getColumnIndex("name")));
                item.setPreviewUrl(cursor.getString(cursor.getColumnIndex("description")));
                item.setCover(cursor.getString(cursor.getColumnIndex("type")));
                // price holds String.valueOf(rating), so 4.5 is stored as "4.5" and parses back to
                // 4.5; a null or non-numeric value throws NumberFormatException.
                item.setRating(Double.parseDouble(cursor.getString(cursor.getColumnIndex("price"))));
                item.setIcon(cursor.getString(cursor.getColumnIndex("ownership")));
                item.setSort(Integer.parseInt(cursor.getString(cursor.getColumnIndex("category_id"))));
                item.setPath(cursor.getString(cursor.getColumnIndex("preview_image")));
                item.setAdUrl(cursor.getString(cursor.getColumnIndex("preview_video")));
                item.setVideoPath(cursor.getString(cursor.getColumnIndex("wallpaper_url")));
                // member_id holds the count; like category_id, it must parse as an int or the load
                // fails.
                item.setCount(Integer.parseInt(cursor.getString(cursor.getColumnIndex("member_id"))));
                item.setCategory(cursor.getString(cursor.getColumnIndex("is_free")));
                // download_date is written by insert but is not read back into the item.
                item.setTitle(cursor.getString(cursor.getColumnIndex("update_date")));

                list.add(item);
            }
            cursor.close();
        }
        db.close();

        return list;
    }

    public static boolean insert(Context context, WallpaperItem item) {
        boolean result = false;

        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("wpid", item.getId());
        cv.put("name", item.getThumbUrl());
        cv.put("description", item.getPreviewUrl());
        cv.put("type", item.getCover());
        cv.put("price", String.valueOf(item.getRating()));
        cv.put("ownership", item.getIcon());
        cv.put("category_id", String.valueOf(item.getSort()));
        // The full forms of the path, ad URL and video path are stored, but loadAll hands them
        // back through the plain setters.
        cv.put("preview_image", item.getFullPath());
        cv.put("preview_video", item.getFullAdUrl());
        cv.put("wallpaper_url", item.getFullVideoPath());
        cv.put("member_id", item.getCount());
        cv.put("is_free", item.getCategory());
        cv.put("update_date", item.getTitle());
        cv.put("download_date", TimeUtil.getCurrentTime());
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, so any positive id
        // counts as success.
        result = db.insert("wallpaper", null, cv) > 0;
        db.close();

        return result;
    }

    public static boolean exists(Context context, String wpid) {
        boolean result = false;
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
        // wpid has no UNIQUE constraint, so a match on any one row is enough to return true.
        Cursor cursor = db.query("wallpaper", null, "wpid=?", new String[]{wpid}, null, null, null);
        if(cursor != null && cursor.moveToNext()) {
            result = true;
        }
        cursor.close();
        db.close();

        return result;
    }
}
