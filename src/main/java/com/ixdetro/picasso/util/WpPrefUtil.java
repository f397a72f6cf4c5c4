/*
 * Reads and writes one boolean wallpaper preference through PrefUtil, and the caller picks the
 * default used when nothing has been saved.
 */
package com.ixdetro.picasso.util;

import android.content.Context;

import com.ixdetro.util.PrefUtil;

/**
 * 壁纸的设置
 */
public class WpPrefUtil {
    private static final String KEY_SHOW_TIME_RANK = "wp_show_time_rank";

    /** 是否显示壁纸的日期和时间 */
    public static boolean showTimeRank(Context context, boolean def) {
        return PrefUtil.getBoolean(context, KEY_SHOW_TIME_RANK, def);
    }

    public static void setShowTimeRank(Context context, boolean show) {
        PrefUtil.putBoolean(context, KEY_SHOW_TIME_RANK, show);
    }
}
