/*
 * Handles the Weibo SDK authorization. A valid token triggers a users/show request with the token
 * and uid. The screen name and large avatar it returns, plus uid and token, go to AuthListener as
 * RequestParams for the app's login. preGetUserInfo runs before that request and getUserInfoFinish
 * when it ends. An invalid token or a connect error calls onFailed, and cancel calls onCancel.
 */
package com.ixdetro.picasso.view.user;

import android.content.Context;

import com.ixdetro.http.AsyncHttpResponseHandler;
import com.ixdetro.http.RequestParams;
import com.ixdetro.picasso.util.HttpClientSingleton;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import org.json.JSONObject;

/**
 * 微博授权的结果:取微博资料,拼成登录服务器用的参数
 */
public class UserSinaWeiboAuthListener implements WbAuthListener {
    private static final String USER_SHOW_URL = "http://api.weibo.com/2/users/show.json";

    private final Context mContext;
    private final AuthListener mAuthListener;

    public interface AuthListener {
        void onFailed();

        void preGetUserInfo();

        void getUserInfoSuccessed(RequestParams params);

        void getUserInfoFailed();

        void getUserInfoFinish();

        void onCancel();
    }

    public UserSinaWeiboAuthListener(Context context, AuthListener authListener) {
        mContext = context;
        mAuthListener = authListener;
    }

    @Override
    public void onSuccess(final Oauth2AccessToken token) {
        // An expired or empty token is reported as a failure without sending any request.
        if (!token.isSessionValid()) {
            mAuthListener.onFailed();
            return;
        }
        // Pairs with getUserInfoFinish, called from onFinish below.
        mAuthListener.preGetUserInfo();
        RequestParams query = new RequestParams();
        query.put("access_token", token.getToken());
        query.put("uid", token.getUid());
        HttpClientSingleton.getInstance().get(mContext, USER_SHOW_URL, query, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject user = new JSONObject(content);
                    RequestParams params = new RequestParams();
                    params.put("type", "weibo");
                    params.put("openid", token.getUid());
                    // Unlike the QQ path, no expires_in is sent here.
                    params.put("access_token", token.getToken());
                    // getString throws when screen_name is missing, which sends the case to
                    // getUserInfoFailed; avatar_large uses optString and may be an empty string.
                    params.put("name", user.getString("screen_name"));
                    params.put("avatar", user.optString("avatar_large"));
                    mAuthListener.getUserInfoSuccessed(params);
                } catch (Exception e) {
                    mAuthListener.getUserInfoFailed();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                mAuthListener.getUserInfoFailed();
            }

            @Override
            public void onFinish() {
                mAuthListener.getUserInfoFinish();
            }
        });
    }

    @Override
    public void cancel() {
        // A cancel by the user is reported separately from a failure.
        mAuthListener.onCancel();
    }

    @Override
    public void onFailure(WbConnectErrorMessage errorMessage) {
        mAuthListener.onFailed();
    }
}
