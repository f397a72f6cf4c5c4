/*
 * Asks the media scanner to index a saved image file so that it appears in the system gallery.
 */
package com.ixdetro.picasso.model.database;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * 系统相册:下载的壁纸交给媒体库扫描,相册里就能看到
 */
public class SystemAlbumDb {

    public static void insertAlbumDb(Context context, String id, String path) {
        // The file is scanned as image/jpeg, with no completion callback.
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"image/jpeg"}, null);
    }
}
