// Stand-in for the Weibo SDK (sharing is not rebuilt): the share channel of one activity.
package com.sina.weibo.sdk.share;

import android.app.Activity;

public class WbShareHandler {
    private final Activity mActivity;
    private boolean mRegistered;

    public WbShareHandler(Activity activity) {
        mActivity = activity;
    }

    public boolean registerApp() {
        mRegistered = true;
        return true;
    }
}
