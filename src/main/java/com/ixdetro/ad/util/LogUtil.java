/*
 * Holds the minimum priority for the ad library's logs: a message prints only when its
 * android.util.Log priority is at least this level, which defaults to DEBUG.
 */
package com.ixdetro.ad.util;

import android.util.Log;

/**
 * 广告库的日志级别,低于它的日志不输出;8高于所有级别,即不输出
 */
public class LogUtil {
    private static int sLogLevel = Log.DEBUG;

    public static synchronized void setLogLevel(int minPriority) {
        sLogLevel = minPriority;
    }

    public static synchronized boolean isLoggable(int priority) {
        return priority >= sLogLevel;
    }
}
