/*
 * Runs on its own thread and sets one entry from the array, chosen uniformly at random, as the
 * wallpaper. A null or empty array does nothing.
 */
package com.ixdetro.picasso.task.wallpaper;

import android.content.Context;

import com.ixdetro.picasso.util.wallpaper.WpWallpaperUtil;

import java.io.File;
import java.util.Random;

/**
 * 从一组图片(路径或File)里随机挑一张设为桌面壁纸
 */
public class WpRandomSetWallpaperTask extends Thread {
    private final Context mContext;
    private final Object[] mPaths;

    public WpRandomSetWallpaperTask(Context context, Object[] paths) {
        mContext = context.getApplicationContext();
        mPaths = paths;
    }

    @Override
    public void run() {
        if (mPaths == null || mPaths.length == 0) {
            return;
        }
        Object path = mPaths[new Random().nextInt(mPaths.length)];
        // A File entry gives its absolute path, and anything else goes through String.valueOf, so
        // a null element becomes "null".
        WpWallpaperUtil.setWallpaper(mContext, path instanceof File ? ((File) path).getAbsolutePath() : String.valueOf(path));
    }
}
