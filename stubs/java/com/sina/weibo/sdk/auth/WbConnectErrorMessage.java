// Stand-in for the Weibo SDK (sign-in is not rebuilt).
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
    private final String mMessage;

    public WbConnectErrorMessage(String message) {
        mMessage = message;
    }

    public String getErrorMessage() {
        return mMessage;
    }
}
