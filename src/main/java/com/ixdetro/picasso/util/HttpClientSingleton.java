/*
 * Holds one AsyncHttpClient, created when the class loads and shared by all callers, so settings
 * such as the user agent apply to every request made through it.
 */
package com.ixdetro.picasso.util;

import android.content.Context;

import com.ixdetro.http.AsyncHttpClient;
import com.ixdetro.util.CtxUtil;

/**
 * 应用共用的HTTP客户端
 */
public class HttpClientSingleton {
    private static final AsyncHttpClient sClient = new AsyncHttpClient();

    public static AsyncHttpClient getInstance() {
        return sClient;
    }

    /**
     * 请求头带上应用的版本和渠道
     */
    public static void setUserAgent(Context context) {
        // Produces "Picasso/<version> (<package>; <channel>)". Requests sent before this call do
        // not carry it.
        sClient.setUserAgent("Picasso/" + CtxUtil.getVersionName(context) + " ("
                + context.getPackageName() + "; " + CtxUtil.getUmengChannel(context) + ")");
    }
}
