package com.ixdetro.picasso.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixdetro.picasso.util.TencentUtils;
import com.ixdetro.util.LogUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.litepal.R;

/**
 * Shares to QQ Zone, filling defaults so the required fields are never empty.
 */
public class ShareToQZone {
    private static final String tag = ShareToQZone.class.getSimpleName();
    private static IUiListener mQQShareListener = null;

    public static void share(Context ctx, int type, ShareContentModel shareImgModel) {
        LogUtil.i(tag, "share type = " + type);
        String title = shareImgModel.getTitle();
        String desc = shareImgModel.getDesc();
        String target = shareImgModel.getShowTartgUrl();

        if (TextUtils.isEmpty(title))
            title = ctx.getResources().getString(R.string.app_name);

        if (TextUtils.isEmpty(desc))
            desc = ctx.getResources().getString(com.androidesk.R.string.share_default_notice);

        // targetUrl is required, so a fallback address is used when the model has none.
        if (TextUtils.isEmpty(target))
            target = "https://www.picture-share.example/";

        Bundle mQZoneShareParams = new Bundle();
        mQZoneShareParams.putInt("req_type", type);
        mQZoneShareParams.putString("title", title); // 标题(可选)
        mQZoneShareParams.putString("targetUrl", target); // 跳转URL(必须)
        /**
         * 摘要 (可选) 分享到qq空间时，这条txt会显示在正文的部分（即说说正文）
         */
        mQZoneShareParams.putString("summary", desc);

        // An empty list is sent when the model has no local file path.
        ArrayList<String> imageUrls = new ArrayList<String>();// 本地or网络图片url至少一个
        if (!TextUtils.isEmpty(shareImgModel.getFilePath())) {// 如果本地文件不为空直接分享本地文件
            imageUrls.add(shareImgModel.getFilePath());
        }
        mQZoneShareParams.putStringArrayList("imageUrl", imageUrls);
        // ctx must be an Activity, or this cast throws.
        QZoneShare((Activity) ctx, mQZoneShareParams);
    }

    /**
     * Unlike ShareToQQ, the Tencent instance is looked up on each call, but the listener is still
     * created only once.
     */
    private static void QZoneShare(final Activity mActivity, Bundle mQZoneShareParams) {
        Tencent mTencent = TencentUtils.getInstance().getTencent(mActivity) == null ? Tencent.createInstance("YOUR_QQ_APP_ID", mActivity.getApplicationContext()) : TencentUtils
                .getInstance().getTencent(mActivity);
        // The listener outlives this Activity, so its toasts use the application context.
        final Context context = mActivity.getApplicationContext();
        if (mQQShareListener == null)
            mQQShareListener = new IUiListener() {
                @Override
                public void onCancel() {
                    Toast.makeText(context, com.androidesk.R.string.share_cancel, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete(Object response) {
                    Toast.makeText(context, com.androidesk.R.string.share_success_tip1, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(UiError e) {
                    Toast.makeText(context, com.androidesk.R.string.share_fail, Toast.LENGTH_SHORT).show();
                }
            };
        mTencent.shareToQzone(mActivity, mQZoneShareParams, mQQShareListener);
    }
}
