/*
 * Holds one shared IWXAPI built from the application context and registered under APP_ID. getWXAPI
 * creates it on first use, and initWXAPI builds a new one on each call.
 */
package com.lovebizhi.wallpaper.wxapi;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信登录和分享用的接口对象
 */
public class WXManager {
    public static final String APP_ID = "YOUR_WX_APP_ID";
    private static IWXAPI sApi;

    public static void initWXAPI(Context context) {
        sApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
        sApi.registerApp(APP_ID);
    }

    public static IWXAPI getWXAPI(Context context) {
        if (sApi == null) {
            initWXAPI(context);
        }
        return sApi;
    }
}
