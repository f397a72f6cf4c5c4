/*
 * Tells whether a video wallpaper is already in the local table by matching its uuid against the
 * VW_ID column.
 */
package com.ixdetro.picasso.util.videowallpaper;

import android.database.Cursor;

import com.ixdetro.ad.config.Utils;
import com.ixdetro.picasso.model.bean.videowallpaper.VwBean;
import com.ixdetro.picasso.model.database.DbHelper;

/**
 * 本地视频壁纸库
 */
public class DBUtil {

    public static boolean hasItem(VwBean bean) {
        // The uuid is passed as a bound ? argument, and only the number of matching rows is used.
        Cursor cursor = DbHelper.getDb(Utils.getContext()).query(DbHelper.TABLE_VIDEO_WP, null,
                DbHelper.VW_ID + "=?", new String[]{bean.getUuid()}, null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            // Closed in finally, so the cursor is released even if counting throws.
            cursor.close();
        }
    }
}
