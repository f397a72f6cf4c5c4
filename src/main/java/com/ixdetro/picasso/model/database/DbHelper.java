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

    private DbHelper(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    public static synchronized SQLiteDatabase getDb(Context context) {
        if (sHelper == null) {
            sHelper = new DbHelper(context);
        }
        return sHelper.getWritableDatabase();
    }

    public static synchronized void closeDb() {
        if (sHelper != null) {
            sHelper.close();
            sHelper = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
