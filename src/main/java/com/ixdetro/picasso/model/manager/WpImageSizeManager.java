/*
 * Holds the wallpaper size derived from the screen; it stays 1080×960 until initManager runs.
 */
package com.ixdetro.picasso.model.manager;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 按屏幕算出要向图片服务器要的壁纸尺寸
 */
public class WpImageSizeManager {
    private static int sWallpaperWidth = 1080;
    private static int sWallpaperHeight = 960;

    public static void initManager(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // min and max make the result independent of orientation: a 1080×1920 screen gives
        // 2160×1920 in either rotation.
        int width = Math.min(metrics.widthPixels, metrics.heightPixels);
        int height = Math.max(metrics.widthPixels, metrics.heightPixels);
        // 可滚动的桌面壁纸是两屏宽
        sWallpaperWidth = width * 2;
        sWallpaperHeight = height;
    }

    public static int getWallpaperWidth() {
        return sWallpaperWidth;
    }

    public static int getWallpaperHeight() {
        return sWallpaperHeight;
    }
}
