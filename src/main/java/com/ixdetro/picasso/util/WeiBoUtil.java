/*
 * Holds one shared set of Weibo SDK objects: the registration info, an SSO login handler and a
 * share handler. initWeibo registers the SDK with either a caller-supplied AuthInfo or one built
 * from the class constants, then builds both handlers for the given Activity. The getters return
 * whatever the latest initialization left, which is null before any initWeibo call.
 */
package com.ixdetro.picasso.util;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareHandler;

/**
 * 微博的登录授权和分享
 */
public class WeiBoUtil {
    private static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    private static final String REDIRECT_URL = "http://www.wallpaper-site.example/weibo/callback";
    private static final String SCOPE = "email,follow_app_official_microblog";
    private static final WeiBoUtil sInstance = new WeiBoUtil();

    private AuthInfo mAuthInfo;
    private SsoHandler mSsoHandler;
    private WbShareHandler mShareHandler;
    private boolean mChecking;

    public static WeiBoUtil getInstance() {
        return sInstance;
    }

    public void initWeibo(Activity activity) {
        initWeibo(activity, null);
    }

    /**
     * 用authInfo注册微博,为空时用应用自己的;之后准备好授权和分享
     */
    public void initWeibo(Activity activity, AuthInfo authInfo) {
        // True only while initWeibo runs; the finally block resets it even when install or handler
        // creation throws.
        mChecking = true;
        try {
            mAuthInfo = authInfo != null ? authInfo : new AuthInfo(activity, APP_KEY, REDIRECT_URL, SCOPE);
            WbSdk.install(activity, mAuthInfo);
            initSinaWeiboShare(activity);
        } finally {
            mChecking = false;
        }
    }

    /**
     * 给这个Activity准备授权和分享;context不是Activity时不能用微博
     */
    public void initSinaWeiboShare(Context context) {
        // With a non-Activity context, the handlers from any earlier call stay in place unchanged.
        if (context instanceof Activity) {
            mSsoHandler = new SsoHandler((Activity) context);
            mShareHandler = new WbShareHandler((Activity) context);
            mShareHandler.registerApp();
        }
    }

    public AuthInfo getWeiboAuth() {
        return mAuthInfo;
    }

    public boolean isWeiboChecking() {
        return mChecking;
    }

    public SsoHandler getWeiBoSsoHandler() {
        return mSsoHandler;
    }

    public void setWeiBoSsoHandler(SsoHandler ssoHandler) {
        mSsoHandler = ssoHandler;
    }

    public WbShareHandler getWeiboShareAPI() {
        return mShareHandler;
    }
}
