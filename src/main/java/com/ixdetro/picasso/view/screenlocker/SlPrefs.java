/*
 * Stores whether the screen locker is on as a single boolean preference, read and written through
 * PrefUtil.
 */
package com.ixdetro.picasso.view.screenlocker;

import android.content.Context;

import com.ixdetro.util.PrefUtil;

/**
 * 锁屏的设置
 */
public class SlPrefs {
    private static final String KEY_LOCKER_ENABLED = "sl_locker_enabled";

    public static boolean isLockerEnabled(Context context) {
        // Defaults to false, so the locker counts as off until it is enabled.
        return PrefUtil.getBoolean(context, KEY_LOCKER_ENABLED, false);
    }

    public static void setLockerEnabled(Context context, boolean enabled) {
        PrefUtil.putBoolean(context, KEY_LOCKER_ENABLED, enabled);
    }
}
