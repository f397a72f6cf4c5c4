// Stand-in for the Tencent QQ SDK (sign-in is not rebuilt): the user info of a valid session is
// made from its open id.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    /**
     * The QQ SDK fetches this from its server; this stub builds the nickname, avatar URL and
     * gender from the open id.
     */
    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String openId = mToken.getOpenId();
                if (!mToken.isSessionValid() || openId == null) {
                    listener.onError(new UiError(100030, "session invalid", null));
                    return;
                }
                try {
                    JSONObject info = new JSONObject();
                    info.put("ret", 0);
                    info.put("nickname", "QQ用户" + openId.substring(Math.max(0, openId.length() - 4)));
                    info.put("figureurl_qq_2", "http://img.qq.example/avatar/" + openId + "?w=100&h=100");
                    info.put("gender", "男");
                    listener.onComplete(info);
                } catch (JSONException e) {
                    listener.onError(new UiError(-4, e.getMessage(), null));
                }
            }
        });
    }
}
