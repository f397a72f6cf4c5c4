// Stand-in for the Tencent QQ SDK (sharing is not rebuilt): a share with a title or an image
// answers complete, an empty one answers an error.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQShare {
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_IMAGE_LOCAL_URL = "imageLocalUrl";
    public static final String SHARE_TO_QQ_APP_NAME = "appName";
    public static final String SHARE_TO_QQ_KEY_TYPE = "req_type";

    public QQShare(Context context, QQToken token) {
    }

    /**
     * The QQ SDK passes the share to the QQ client; this stub only checks that a title or a local
     * image is present.
     */
    public void shareToQQ(Activity activity, final Bundle params, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (params.getString(SHARE_TO_QQ_TITLE) == null && params.getString(SHARE_TO_QQ_IMAGE_LOCAL_URL) == null) {
                    listener.onError(new UiError(-6, "nothing to share", null));
                } else {
                    listener.onComplete(new JSONObject());
                }
            }
        });
    }
}
