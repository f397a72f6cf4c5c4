/*
 * Holds process-wide ad settings: a log level switch, ad type names, the native ad endpoint and
 * API version, and a channel whose accessors are synchronized on the class.
 */
package com.ixdetro.ad;

import android.text.TextUtils;

import com.ixdetro.ad.util.LogUtil;

public class AdConfig {

    public synchronized static void setDebug(boolean debug) {
        LogUtil.setLogLevel(debug ? android.util.Log.DEBUG : 8);
    }

    public static final String AD_TYPE_APK = "apk";
    public static final String AD_TYPE_WEB = "web";
    public static final String AD_TYPE_DISPLAY = "display";

    public final static int NATIVE_AD_API_VERSION = 1;
    public final static String native_ad_url = "https://service.ad.ixdetro.com/v3/ad";

    private static String Channel_Default = "ixdetro";
    protected static String sChannel = Channel_Default;

    public synchronized static String getChannel() {
        // A null or empty channel, including one passed to setChannel, falls back to the default,
        // so this never returns empty.
        return TextUtils.isEmpty(sChannel) ? Channel_Default : sChannel;
    }

    public synchronized static void setChannel(String channel) {
        sChannel = channel;
    }


}
