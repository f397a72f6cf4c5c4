// Stand-in for the Weibo SDK (sign-in is not rebuilt).
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
}
