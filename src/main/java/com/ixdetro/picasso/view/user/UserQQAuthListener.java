/*
 * Handles the QQ SDK login result. A usable response must carry an openid and an access_token.
 * These are saved to preferences and set on the shared Tencent instance, then a second call
 * fetches the QQ profile. The nickname and avatar, with the token fields, become RequestParams for
 * the app's own login. A failed first step calls onFailed, cancelling it calls onCancel, and a
 * failed or cancelled profile fetch calls getUserInfoFailed.
 */
package com.ixdetro.picasso.view.user;

import android.content.Context;

import com.ixdetro.http.RequestParams;
import com.ixdetro.picasso.util.TencentUtils;
import com.ixdetro.util.PrefUtil;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ授权的结果:保存会话,再取QQ资料,拼成登录服务器用的参数
 */
public class UserQQAuthListener implements IUiListener {
    private final Context mContext;
    private final AuthListener mAuthListener;

    public interface AuthListener {
        void onFailed();

        void onCancel();

        void getUserInfoSuccessed(RequestParams params);

        void getUserInfoFailed();
    }

    public UserQQAuthListener(Context context, AuthListener authListener) {
        mContext = context;
        mAuthListener = authListener;
    }

    @Override
    public void onComplete(Object response) {
        // A response that is not a JSONObject is treated as a failed login.
        final JSONObject auth = response instanceof JSONObject ? (JSONObject) response : null;
        // optString returns an empty string for a missing key, so isEmpty covers both missing and
        // blank values.
        if (auth == null || auth.optString("openid").isEmpty() || auth.optString("access_token").isEmpty()) {
            mAuthListener.onFailed();
            return;
        }
        final String openId = auth.optString("openid");
        final String token = auth.optString("access_token");
        // expires_in is not checked; if missing, an empty string is stored and sent.
        final String expires = auth.optString("expires_in");
        // Written before the profile fetch, so these values stay saved even if that fetch fails or
        // is cancelled.
        PrefUtil.putString(mContext, TencentUtils.QQ_TOKEN, token);
        PrefUtil.putString(mContext, TencentUtils.QQ_EXPIRES, expires);
        PrefUtil.putString(mContext, TencentUtils.QQ_OPENID, openId);
        Tencent tencent = TencentUtils.getInstance().getTencent(mContext);
        // Token and openid must be set on the Tencent instance before getQQToken is called,
        // because UserInfo uses that token for the profile request.
        tencent.setAccessToken(token, expires);
        tencent.setOpenId(openId);
        new UserInfo(mContext, tencent.getQQToken()).getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object info) {
                JSONObject user = (JSONObject) info;
                RequestParams params = new RequestParams();
                params.put("type", "qq");
                params.put("openid", openId);
                params.put("access_token", token);
                params.put("expires_in", expires);
                // A missing nickname or avatar field becomes an empty string through optString.
                params.put("name", user.optString("nickname"));
                params.put("avatar", user.optString("figureurl_qq_2"));
                mAuthListener.getUserInfoSuccessed(params);
            }

            @Override
            public void onError(UiError e) {
                mAuthListener.getUserInfoFailed();
            }

            @Override
            public void onCancel() {
                // A cancelled profile fetch is reported as a failure, not through onCancel.
                mAuthListener.getUserInfoFailed();
            }
        });
    }

    @Override
    public void onError(UiError e) {
        mAuthListener.onFailed();
    }

    @Override
    public void onCancel() {
        mAuthListener.onCancel();
    }
}
