// Stand-in for the WeChat SDK (sign-in and sharing are not rebuilt).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Asks WeChat to authorize; the answer comes to the handler on the main thread. */
    boolean sendReq(SendAuth.Req req, IWXAPIEventHandler handler);
}
