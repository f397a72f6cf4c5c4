/*
 * Shares to QQ Zone through the Tencent SDK. share fills in defaults for an empty title,
 * description and target URL, so those three bundle entries are always set. It then adds the local
 * image path when there is one. The listener only toasts the outcome; unlike ShareToQQ it does not
 * count shares.
 */
package com.ixdetro.picasso.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixdetro.picasso.util.TencentUtils;
import com.ixdetro.util.LogUtil;
import com.androidesk.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareToQZone {
    private static final String tag = ShareToQZone.class.getSimpleName();
    private static IUiListener mQQShareListener = null;

    public static void share(Context ctx, int type, ShareContentModel shareImgModel) {
        LogUtil.i(tag, "share type = " + type);
        String title = shareImgModel.getTitle();
        String desc = shareImgModel.getDesc();
        String target = shareImgModel.getShowTartgUrl();

        // TextUtils.isEmpty treats both null and "" as empty, so either falls back to the app
        // name. The same holds for desc and target below.
        if (TextUtils.isEmpty(title))
            title = ctx.getResources().getString(R.string.app_name);

        if (TextUtils.isEmpty(desc))
            desc = ctx.getResources().getString(R.string.share_default_notice);

        if (TextUtils.isEmpty(target))
            target = "https://www.picture-share.example/";

        Bundle params = new Bundle();
        params.putInt("req_type", type);
        params.putString("title", title); // 标题(可选)
        params.putString("targetUrl", target); // 跳转URL(必须)
        /**
         * 摘要 (可选) 分享到qq空间时，这条txt会显示在正文的部分（即说说正文）
         */
        params.putString("summary", desc);

        ArrayList<String> imageUrls = new ArrayList<String>();// 本地or网络图片url至少一个
        // With no local file, the imageUrl list is sent empty.
        if (!TextUtils.isEmpty(shareImgModel.getFilePath())) {// 如果本地文件不为空直接分享本地文件
            imageUrls.add(shareImgModel.getFilePath());
        }
        params.putStringArrayList("imageUrl", imageUrls);
        // ctx must be an Activity; any other Context throws ClassCastException here.
        shareToQzone((Activity) ctx, params);
    }

    private static void shareToQzone(final Activity activity, Bundle params) {
        // The Tencent instance is looked up on every call, preferring the one from TencentUtils.
        Tencent tencent = TencentUtils.getInstance().getTencent(activity) == null ? Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext()) : TencentUtils
                .getInstance().getTencent(activity);
        // The listener outlives this Activity, so its toasts use the application context.
        final Context context = activity.getApplicationContext();
        // The listener is created once and kept in a static field. Later calls reuse it along with
        // the application context it captured first.
        if (mQQShareListener == null)
            mQQShareListener = new IUiListener() {
                @Override
                public void onCancel() {
                    Toast.makeText(context, R.string.share_cancel, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete(Object response) {
                    Toast.makeText(context, R.string.share_success_tip1, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(UiError e) {
                    Toast.makeText(context, R.string.share_fail, Toast.LENGTH_SHORT).show();
                }
            };
        tencent.shareToQzone(activity, params, mQQShareListener);
    }
}
