/*
 * Reads and writes string values in the key value table through the shared database.
 */
package com.ixdetro.picasso.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库里的键值表
 */
public class KeyValueDbAdapter {
    private static final KeyValueDbAdapter sInstance = new KeyValueDbAdapter();

    public static KeyValueDbAdapter getInstance() {
        return sInstance;
    }

    /**
     * 没有这个键时为null
     */
    public String getString(Context context, String key) {
        // The key is bound as a query argument rather than joined into the SQL.
        Cursor cursor = DbHelper.getDb(context).query(DbHelper.TABLE_KEY_VALUE, new String[]{DbHelper.KV_VALUE},
                DbHelper.KV_KEY + "=?", new String[]{key}, null, null, null);
        try {
            // Only the first row is read; the primary key allows at most one row per key.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Closed in finally, so the cursor is released even if reading throws.
            cursor.close();
        }
    }

    public void putString(Context context, String key, String value) {
        ContentValues values = new ContentValues();
        values.put(DbHelper.KV_KEY, key);
        values.put(DbHelper.KV_VALUE, value);
        // CONFLICT_REPLACE overwrites the row when the key already exists, so a put updates the
        // value instead of failing on the primary key.
        DbHelper.getDb(context).insertWithOnConflict(DbHelper.TABLE_KEY_VALUE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }
}
