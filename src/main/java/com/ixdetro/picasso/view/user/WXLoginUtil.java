/*
 * Runs WeChat login in two stages. loginWX sends an authorization request through the app's WeChat
 * API object and reports the user's answer to a WXLoginAuthorizationListener. getAccessToken takes
 * an authorization code, trades it over HTTP for an access token and openid, and chains straight
 * into getUserInfo. getUserInfo fetches the profile and hands it to a WXGetUserInfoListener as
 * RequestParams, or tells the listener which stage failed.
 */
package com.ixdetro.picasso.view.user;

import android.content.Context;

import com.ixdetro.http.AsyncHttpResponseHandler;
import com.ixdetro.http.RequestParams;
import com.ixdetro.picasso.util.HttpClientSingleton;
import com.lovebizhi.wallpaper.wxapi.WXManager;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;

/**
 * 微信登录:向微信要授权码,再用授权码换token和资料
 */
public class WXLoginUtil {
    /**
     * Base for both the token and the profile endpoints; each request appends its own path to it.
     */
    private static final String WX_API = "http://api.weixin.qq.com/sns";
    private static final String APP_SECRET = "YOUR_WX_APP_SECRET";

    /**
     * denied covers every error code other than OK and user cancel. It is also called when the
     * request could not be sent, and then resp is null.
     */
    public interface WXLoginAuthorizationListener {
        void success(SendAuth.Resp resp);

        void denied(SendAuth.Resp resp);

        void cancel(SendAuth.Resp resp);
    }

    /**
     * onSuccess receives the login fields built in getUserInfo.
     */
    public interface WXGetUserInfoListener {
        void onSuccess(RequestParams params);

        /** state:失败在哪一步,1换token,2取资料 */
        void onFailure(int state);
    }

    /**
     * The scope snsapi_userinfo asks for a code that can read the user's profile. state is a fixed
     * value attached to the request.
     */
    public static void loginWX(Context context, final WXLoginAuthorizationListener listener) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "picasso_login";
        boolean sent = WXManager.getWXAPI(context).sendReq(req, new IWXAPIEventHandler() {
            @Override
            public void onResp(BaseResp resp) {
                // The cast comes before the error check, so every response handed to this handler
                // must be a SendAuth.Resp.
                SendAuth.Resp auth = (SendAuth.Resp) resp;
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    listener.success(auth);
                } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    listener.cancel(auth);
                } else {
                    listener.denied(auth);
                }
            }
        });
        // If sendReq reports failure, denied is called with null, so listener code must not assume
        // it has a response.
        if (!sent) {
            listener.denied(null);
        }
    }

    /**
     * Every failure here is reported as onFailure(1), whether it is an HTTP error or a reply
     * missing access_token or openid. On success nothing is reported yet, because getUserInfo
     * reports the final result.
     */
    public static void getAccessToken(final Context context, String code, final WXGetUserInfoListener listener) {
        RequestParams query = new RequestParams();
        query.put("appid", WXManager.APP_ID);
        query.put("secret", APP_SECRET);
        query.put("code", code);
        query.put("grant_type", "authorization_code");
        HttpClientSingleton.getInstance().get(context, WX_API + "/oauth2/access_token", query, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject token = new JSONObject(content);
                    getUserInfo(context, token.getString("access_token"), token.getString("openid"), listener);
                } catch (Exception e) {
                    listener.onFailure(1);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                listener.onFailure(1);
            }
        });
    }

    /**
     * Builds the login fields from the profile reply and reports every failure as onFailure(2).
     */
    private static void getUserInfo(Context context, final String token, final String openId,
                                    final WXGetUserInfoListener listener) {
        RequestParams query = new RequestParams();
        query.put("access_token", token);
        query.put("openid", openId);
        HttpClientSingleton.getInstance().get(context, WX_API + "/userinfo", query, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject user = new JSONObject(content);
                    RequestParams params = new RequestParams();
                    params.put("type", "weixin");
                    params.put("openid", openId);
                    params.put("access_token", token);
                    // nickname is required: getString throws when it is absent, which sends the
                    // result to onFailure(2). The avatar uses optString, so a missing headimgurl
                    // does not fail the login.
                    params.put("name", user.getString("nickname"));
                    params.put("avatar", user.optString("headimgurl"));
                    listener.onSuccess(params);
                } catch (Exception e) {
                    listener.onFailure(2);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                listener.onFailure(2);
            }
        });
    }
}
