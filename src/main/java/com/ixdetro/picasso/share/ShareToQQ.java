/*
 * Sends a share to QQ through the Tencent SDK's QQShare, built from a ShareContentModel. share
 * copies only the non-null model fields into the SDK bundle, adds the app name and the caller's
 * share type, and sends it with a shared listener. The listener toasts the outcome and, on
 * success, raises the share count in KVManager. getQQShareListener hands out that same listener
 * and creates it if share has not run yet.
 */
package com.ixdetro.picasso.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.ixdetro.picasso.model.manager.KVManager;
import com.ixdetro.picasso.util.TencentUtils;
import com.androidesk.R;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * The QQShare client and listener are static and built once, on the application context, so later
 * calls reuse the first token and listener.
 */
public class ShareToQQ {
    private static IUiListener mQQShareListener = null;
    private static QQShare mQQShare;

    public static void share(Context ctx, int type, ShareContentModel shareImgModel) {
        if (mQQShare == null) {
            // The Tencent instance from TencentUtils is preferred. A new one is created only when
            // that returns null, and here it is used just for its token.
            Tencent tencent = TencentUtils.getInstance().getTencent(ctx) == null ? Tencent.createInstance("YOUR_QQ_APP_ID", ctx.getApplicationContext()) : TencentUtils
                    .getInstance().getTencent(ctx);
            mQQShare = new QQShare(ctx.getApplicationContext(), tencent.getQQToken());
        }

        Bundle params = new Bundle();

        // Missing fields are left out of the bundle rather than sent as empty strings.
        if (null != shareImgModel.getTitle())
            params.putString(QQShare.SHARE_TO_QQ_TITLE, shareImgModel.getTitle());

        if (null != shareImgModel.getShowTartgUrl())
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareImgModel.getShowTartgUrl());

        if (null != shareImgModel.getDesc())
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareImgModel.getDesc());

        if (null != shareImgModel.getFilePath())
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, shareImgModel.getFilePath());

        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, ctx.getString(R.string.app_name));
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, type);
        // ctx must be an Activity; any other Context makes this cast throw ClassCastException.
        shareToQQ((Activity) ctx, params);
    }

    private static void shareToQQ(final Activity activity, Bundle params) {
        // The listener outlives this Activity, so its toasts use the application context.
        final Context context = activity.getApplicationContext();
        // Whichever of this method and getQQShareListener runs first creates the listener. Its
        // application context is then kept for all later toasts.
        if (mQQShareListener == null)
            mQQShareListener = new IUiListener() {
                @Override
                public void onCancel() {
                    Toast.makeText(context, R.string.share_cancel, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete(Object response) {
                    Toast.makeText(context, R.string.share_success_tip1, Toast.LENGTH_SHORT).show();
                    // Only a completed share is counted; cancel and error just show a toast.
                    KVManager.increaseShareCount();
                }

                @Override
                public void onError(UiError e) {
                    Toast.makeText(context, R.string.share_fail, Toast.LENGTH_SHORT).show();
                }
            };
        mQQShare.shareToQQ(activity, params, mQQShareListener);
    }

    /**
     * Returns the shared listener, creating it on the application context only if none exists yet.
     */
    public static IUiListener getQQShareListener(Context ctx) {
        final Context context = ctx.getApplicationContext();
        if (mQQShareListener == null)
            mQQShareListener = new IUiListener() {
                @Override
                public void onCancel() {
                    Toast.makeText(context, R.string.share_cancel, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete(Object response) {
                    Toast.makeText(context, R.string.share_success_tip1, Toast.LENGTH_SHORT).show();
                    KVManager.increaseShareCount();
                }

                @Override
                public void onError(UiError e) {
                    Toast.makeText(context, R.string.share_fail, Toast.LENGTH_SHORT).show();
                }
            };
        return mQQShareListener;
    }
}
