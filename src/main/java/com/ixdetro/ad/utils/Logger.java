/*
 * Thin wrappers over android.util.Log that use one tag, and each checks LogUtil.isLoggable for its
 * level first. For example, after setLogLevel(Log.ERROR), i and w print nothing but e still
 * prints.
 */
package com.ixdetro.ad.utils;

import android.util.Log;

import com.ixdetro.ad.util.LogUtil;

/**
 * 广告库日志,级别由LogUtil.setLogLevel决定
 */
public class Logger {
    private static final String TAG = "IxdetroAd";

    public static void i(String msg) {
        if (LogUtil.isLoggable(Log.INFO)) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (LogUtil.isLoggable(Log.WARN)) {
            Log.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (LogUtil.isLoggable(Log.ERROR)) {
            Log.e(TAG, msg);
        }
    }
}
