// Stand-in for the Weibo SDK (sign-in is not rebuilt): the authorization bound to one activity.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

public class SsoHandler {
    private final Activity mActivity;

    public SsoHandler(Activity activity) {
        mActivity = activity;
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
