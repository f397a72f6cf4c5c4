// Stand-in for the WeChat SDK (sign-in and sharing are not rebuilt).
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();
}
