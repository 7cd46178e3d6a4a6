/*
 * Opens the zcwallpaper.db SQLite file at schema version 1 and creates its single wallpaper table;
 * WallpaperDao reaches it through getInstance.
 */
package com.caltatec.zcwallpaper.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Created lazily by getInstance and then handed back to every caller, whatever Context they
     * pass.
     */
    private static DatabaseHelper instance = null;

    public DatabaseHelper(Context context) {
        super(context, "zcwallpaper.db", null, 1);
    }

    public static DatabaseHelper getInstance(Context context) {
        if(instance == null) {
            instance = new DatabaseHelper(context);
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created. Every column except _id is TEXT, so
        // numbers such as price are stored as strings.
        String sql = "CREATE TABLE IF NOT EXISTS wallpaper (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "wpid TEXT, " +
                "name TEXT, " +
                "description TEXT, " +
                "type TEXT, " +
                "price TEXT, " +
                "ownership TEXT, " +
                "category_id TEXT, " +
                "preview_image TEXT, " +
                "preview_video TEXT, " +
                "wallpaper_url TEXT, " +
                "member_id TEXT, " +
                "is_free TEXT, " +
                "update_date TEXT, " +
                "download_date TEXT);";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
