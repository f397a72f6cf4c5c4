/*
 * Gives access to the auto change table through the shared database.
 */
package com.ixdetro.picasso.model.database;

import android.content.Context;
import android.database.Cursor;

/**
 * 用户自选的自动换壁纸列表
 */
public class WpAutoChangeDbAdapter {
    public static final String TABLE_KEY_PATH = DbHelper.AUTO_CHANGE_PATH;
    private static final WpAutoChangeDbAdapter sInstance = new WpAutoChangeDbAdapter();

    public static WpAutoChangeDbAdapter getInstance() {
        return sInstance;
    }

    /**
     * Returns every row with all columns. The caller owns the cursor and must close it.
     */
    public Cursor findAll(Context context) {
        return DbHelper.getDb(context).query(DbHelper.TABLE_AUTO_CHANGE, null, null, null, null, null, null);
    }
}
