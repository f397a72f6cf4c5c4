// Stand-in for the Tencent QQ SDK (sign-in and sharing are not rebuilt): login answers with a
// token made from its input, shares answer complete when their bundle has something to share, and
// a login or share result that comes back through an activity result is read from the intent's
// "key_response" extra.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final String KEY_RESPONSE = "key_response";

    private final QQToken mToken;

    private Tencent(String appId) {
        mToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public QQToken getQQToken() {
        return mToken;
    }

    public void setAccessToken(String accessToken, String expires) {
        mToken.setAccessToken(accessToken, expires);
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public boolean isSessionValid() {
        return mToken.isSessionValid();
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        String seed = mToken.getAppId() + ":" + activity.getPackageName() + ":" + scope;
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", "QQ" + Integer.toHexString(seed.hashCode()).toUpperCase());
            response.put("access_token", Integer.toHexString((seed + ":token").hashCode()));
            response.put("expires_in", "7776000");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mToken.setOpenId(response.optString("openid"));
        mToken.setAccessToken(response.optString("access_token"), response.optString("expires_in"));
        answer(listener, response);
        return 0;
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        if (params.getString("targetUrl") == null && params.getStringArrayList("imageUrl") == null) {
            listener.onError(new UiError(-6, "nothing to share", null));
        } else {
            answer(listener, new JSONObject());
        }
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        return handleResultData(data, listener);
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (data == null || listener == null || data.getStringExtra(KEY_RESPONSE) == null) {
            return false;
        }
        try {
            listener.onComplete(new JSONObject(data.getStringExtra(KEY_RESPONSE)));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad response", e.getMessage()));
        }
        return true;
    }

    static void answer(final IUiListener listener, final Object response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }
}
