// Stand-in for the Weibo SDK (sign-in is not rebuilt): authorizing answers, on the main thread,
// with a token made from the app key and the activity's package; without an installed AuthInfo it
// fails.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    private final Activity mActivity;

    public SsoHandler(Activity activity) {
        mActivity = activity;
    }

    public void authorize(final WbAuthListener listener) {
        final AuthInfo info = WbSdk.getAuthInfo();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (info == null) {
                    listener.onFailure(new WbConnectErrorMessage());
                    return;
                }
                String seed = info.getAppKey() + ":" + mActivity.getPackageName();
                listener.onSuccess(new Oauth2AccessToken(Integer.toHexString(seed.hashCode()),
                        String.valueOf(Math.abs((seed + ":uid").hashCode()))));
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
