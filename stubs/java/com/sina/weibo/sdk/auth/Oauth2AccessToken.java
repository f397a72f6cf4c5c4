// Stand-in for the Weibo SDK (sign-in is not rebuilt): an access token and its user id.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private final String mToken;
    private final String mUid;

    public Oauth2AccessToken(String token, String uid) {
        mToken = token;
        mUid = uid;
    }

    public String getToken() {
        return mToken;
    }

    public String getUid() {
        return mUid;
    }

    public boolean isSessionValid() {
        return mToken != null && !mToken.isEmpty();
    }
}
