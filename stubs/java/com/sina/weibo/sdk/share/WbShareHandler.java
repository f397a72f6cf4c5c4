// Stand-in for the Weibo SDK (sharing is not rebuilt): the share channel of one activity; a message
// goes to the Weibo client as an intent carrying its text, image path and card.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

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

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Intent intent = new Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY").setPackage("com.sina.weibo");
        if (message.textObject != null) {
            intent.putExtra("text", message.textObject.text);
        }
        if (message.imageObject != null) {
            intent.putExtra("image", message.imageObject.imagePath);
        }
        if (message.mediaObject != null) {
            intent.putExtra("url", message.mediaObject.actionUrl);
            intent.putExtra("description", message.mediaObject.description);
        }
        mActivity.startActivity(intent);
    }
}
