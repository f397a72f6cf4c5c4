// Stand-in for the WeChat SDK (sign-in and sharing are not rebuilt): an API object for one app id.
// WeChat counts as installed when the package manager knows its package; an authorization answers
// with a code made from the app id and the request's state.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String mRegistered;

            @Override
            public boolean registerApp(String id) {
                mRegistered = id;
                return appId.equals(id);
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(final SendAuth.Req req, final IWXAPIEventHandler handler) {
                if (mRegistered == null || !isWXAppInstalled()) {
                    return false;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        SendAuth.Resp resp = new SendAuth.Resp();
                        resp.errCode = BaseResp.ErrCode.ERR_OK;
                        resp.state = req.state;
                        resp.code = Integer.toHexString((mRegistered + ":" + req.state).hashCode());
                        handler.onResp(resp);
                    }
                });
                return true;
            }
        };
    }
}
