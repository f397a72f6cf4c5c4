package com.ixdetro.util;

import android.content.Context;

public class DeviceUtil {

    public static int px2dip(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 屏幕宽度,像素
     */
    public static int getDisplayW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
