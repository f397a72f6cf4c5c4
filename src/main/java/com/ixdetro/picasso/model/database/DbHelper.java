/*
 * Owns the app's single SQLite database file, which has three tables: downloaded video wallpapers
 * keyed by id, auto change image paths, and a key value store. getDb lazily creates one shared
 * helper and returns its writable database. closeDb closes the database and drops the helper, so
 * the next getDb opens it again.
 */
package com.ixdetro.picasso.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用的数据库
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "picasso.db";
    private static final int DB_VERSION = 1;
    private static DbHelper sHelper;

    /** 下载过的视频壁纸 */
    public static final String TABLE_VIDEO_WP = "video_wp";
    public static final String VW_ID = "id";
    public static final String VW_NAME = "name";
    public static final String VW_COVER = "cover";
    public static final String VW_PATH = "path";

    /** 自动换壁纸的自选图片 */
    public static final String TABLE_AUTO_CHANGE = "auto_change";
    public static final String AUTO_CHANGE_PATH = "path";

    /** 键值,见KeyValueDbAdapter */
    public static final String TABLE_KEY_VALUE = "key_value";
    public static final String KV_KEY = "key";
    public static final String KV_VALUE = "value";

    private DbHelper(Context context) {
        // The application context is kept, so the static helper does not hold on to an activity.
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so that concurrent first calls create only one helper. The context is used only
     * on that first call.
     */
    public static synchronized SQLiteDatabase getDb(Context context) {
        if (sHelper == null) {
            sHelper = new DbHelper(context);
        }
        // On the first open of a new file, getWritableDatabase creates the tables through
        // onCreate.
        return sHelper.getWritableDatabase();
    }

    public static synchronized void closeDb() {
        // After this close, databases returned by earlier getDb calls must not be used again.
        if (sHelper != null) {
            sHelper.close();
            sHelper = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, which lets VwBean.save replace the row for the same id.
        db.execSQL("CREATE TABLE " + TABLE_VIDEO_WP + " (" + VW_ID + " TEXT PRIMARY KEY, " + VW_NAME + " TEXT, "
                + VW_COVER + " TEXT, " + VW_PATH + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_AUTO_CHANGE + " (" + AUTO_CHANGE_PATH + " TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE " + TABLE_KEY_VALUE + " (" + KV_KEY + " TEXT PRIMARY KEY, " + KV_VALUE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
