/*
 * Returns the current display width in pixels, read from the context's resources.
 */
package com.ixdetro.ad.utils;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
