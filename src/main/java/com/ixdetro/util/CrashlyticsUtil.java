/*
 * Logs caught exceptions at error level, tagged with the app version and channel.
 */
package com.ixdetro.util;

import android.content.Context;
import android.util.Log;

/**
 * 记录捕获到的异常,带上版本和渠道
 */
public class CrashlyticsUtil {
    private static final String TAG = "Crashlytics";
    private static String sBuild = "";

    public static void startCrashlytic(Context context) {
        // Until this runs, logged exceptions carry no version or channel.
        sBuild = CtxUtil.getVersionName(context) + "/" + CtxUtil.getUmengChannel(context);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "caught in " + sBuild, throwable);
    }
}
