/*
 * Gives the local path of a downloaded wallpaper, tells whether any local wallpapers exist, and
 * sets a file as the home screen wallpaper through WallpaperManager.
 */
package com.ixdetro.picasso.util.wallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ixdetro.picasso.Const;
import com.ixdetro.util.LogUtil;

import java.io.File;

/**
 * 下载的壁纸在本地的位置,以及设为桌面壁纸
 */
public class WpWallpaperUtil {

    public static String getWpPath(Context context, String id) {
        // For example, id "123" gives Const.Dir.getLocalWp() + "/123.jpg".
        return Const.Dir.getLocalWp() + File.separator + id + ".jpg";
    }

    /**
     * 本地有可以换的壁纸(下载的或应用外部目录里的)
     */
    public static boolean isExistWallpapers(Context context) {
        for (String dir : new String[]{Const.Dir.getLocalWp(), Const.Dir.getExteranlLocalWp(context)}) {
            // An empty directory string is skipped, and File.list() returns null for a missing
            // folder or one that is not a directory, so both count as having no wallpapers.
            String[] files = TextUtils.isEmpty(dir) ? null : new File(dir).list();
            if (files != null && files.length > 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean setWallpaper(Context context, String path) {
        try {
            // Uses the application context, and the bitmap is decoded in full from the file.
            WallpaperManager.getInstance(context.getApplicationContext()).setBitmap(BitmapFactory.decodeFile(path));
            return true;
        } catch (Exception e) {
            LogUtil.e("WpWallpaperUtil", "setWallpaper", e.toString());
            return false;
        }
    }
}
