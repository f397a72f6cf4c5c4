// Stand-in for the Tencent QQ SDK (not rebuilt): setting the avatar answers complete for an
// existing image file and an error otherwise.
package com.tencent.connect.avatar;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.io.File;

public class QQAvatar {
    public QQAvatar(QQToken token) {
    }

    public void setAvatar(Activity activity, final Uri uri, final IUiListener listener, int exitAnim) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (uri.getPath() != null && new File(uri.getPath()).isFile()) {
                    listener.onComplete(new JSONObject());
                } else {
                    listener.onError(new UiError(-5, "no such image", String.valueOf(uri)));
                }
            }
        });
    }
}
