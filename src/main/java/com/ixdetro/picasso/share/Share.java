/*
 * Routes a share request by target. Other goes to ShareToOther; QQ, QZone and Weibo go to their
 * own helpers; every remaining target goes to WeChat through an explicit activity intent. Text and
 * web-page shares use the QQ default kind and image shares use the QQ image kind, but the kind
 * matters only for QQ.
 */
package com.ixdetro.picasso.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.androidesk.R;
import com.ixdetro.picasso.model.manager.KVManager;
import com.ixdetro.picasso.util.AnalysisUtil;
import com.ixdetro.util.ToastUtil;

import java.io.File;

/**
 * 把文字、图片或网页分享到一个去处:QQ、QQ空间、微博、微信好友和朋友圈,或系统的分享
 */
public class Share {
    /** QQ分享的种类:图文(带链接)和纯图片 */
    private static final int QQ_TYPE_DEFAULT = 1;
    /**
     * Passed to ShareToQQ only from shareImage.
     */
    private static final int QQ_TYPE_IMAGE = 5;
    private static final int QZONE_TYPE_IMAGE_TEXT = 1;
    private static final String WX_PACKAGE = "com.tencent.mm";

    public static void shareText(Context context, ShareType type, ShareContentModel model) {
        if (type == ShareType.Other) {
            ShareToOther.shareText(context, model);
        } else {
            share(context, type, model, QQ_TYPE_DEFAULT);
        }
    }

    public static void shareImage(Context context, ShareType type, ShareContentModel model) {
        // For Other, an image share without a file path falls back to a text share.
        if (type == ShareType.Other && !TextUtils.isEmpty(model.getFilePath())) {
            ShareToOther.share(context, new File(model.getFilePath()), model);
        } else if (type == ShareType.Other) {
            ShareToOther.shareText(context, model);
        } else {
            share(context, type, model, QQ_TYPE_IMAGE);
        }
    }

    /**
     * A web page is shared the same way as text; the link travels in the model.
     */
    public static void shareWebPage(Context context, ShareType type, ShareContentModel model) {
        shareText(context, type, model);
    }

    private static void share(Context context, ShareType type, ShareContentModel model, int qqType) {
        if (type == ShareType.QQ) {
            ShareToQQ.share(context, qqType, model);
        } else if (type == ShareType.QZONE) {
            // QZone always gets the image-text kind, whatever qqType was.
            ShareToQZone.share(context, QZONE_TYPE_IMAGE_TEXT, model);
        } else if (type == ShareType.Sina_weibo) {
            ShareToSinaWeibo.shareTextAndMedia(context, model);
        } else {
            // Both WX_Session and WX_Timeline end here; only WX_Timeline selects the timeline
            // screen.
            shareToWeixin(context, type == ShareType.WX_Timeline, model);
        }
    }

    /**
     * 交给微信的分享页:好友或朋友圈,有图时带上图片;没装微信时提示
     */
    private static void shareToWeixin(Context context, boolean timeline, ShareContentModel model) {
        // A description "Nice" with link u gives "Nice\nu"; without a link, the description is
        // used alone.
        String text = TextUtils.isEmpty(model.getShowTartgUrl()) ? model.getDesc() : model.getDesc() + "\n" + model.getShowTartgUrl();
        Intent intent = new Intent(Intent.ACTION_SEND).setComponent(new ComponentName(WX_PACKAGE,
                timeline ? "com.tencent.mm.ui.tools.ShareToTimeLineUI" : "com.tencent.mm.ui.tools.ShareImgUI"));
        // The timeline screen reads the text from a different extra key than the friend screen.
        intent.putExtra(timeline ? "Kdescription" : Intent.EXTRA_TEXT, text);
        if (TextUtils.isEmpty(model.getFilePath())) {
            intent.setType("text/plain");
        } else {
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(model.getFilePath())));
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showToast(context, R.string.wx_no_installed);
        }
    }

    /**
     * 分享一次记一次
     */
    public static void addSharePoiont(Context context, String module, String type, String id) {
        // The count stays in memory until KVManager.save.
        KVManager.increaseShareCount();
        AnalysisUtil.event("share", module, type, id);
    }
}
