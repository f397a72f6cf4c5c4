/*
 * Shares to Sina Weibo through the SDK's WbShareHandler, obtained from WeiBoUtil. After confirming
 * sharing is possible, shareTextAndMedia builds optional text, image and web-page parts from a
 * ShareContentModel. It sends them as one WeiboMultiMessage, leaving out any part that is missing.
 * The web page gets a generated identifier and a thumbnail taken from a file path, or from the
 * launcher icon by default.
 */
package com.ixdetro.picasso.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.picasso.util.WeiBoUtil;
import com.ixdetro.util.LogUtil;
import com.ixdetro.util.ToastUtil;
import com.androidesk.R;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

public class ShareToSinaWeibo {
    public static String tag = ShareToSinaWeibo.class.getName();

    /**
     * Checks in order and stops at the first match: a Weibo check still running, no share handler,
     * or the app installed. Only the third case returns true; every other case shows a toast
     * explaining why.
     */
    public static boolean isInstalledSinaWeiBo(Context context) {
        boolean isInstalled = false;
        if (WeiBoUtil.getInstance().isWeiboChecking()) {
            ToastUtil.showToast(context, R.string.login_sina_valid_checking);
        } else if (WeiBoUtil.getInstance().getWeiboShareAPI() == null) {
            ToastUtil.showToast(context, R.string.share_sina_not_support);
        } else if (WbSdk.isWbInstall(context)) {
            isInstalled = true;
        } else {
            ToastUtil.showToast(context, R.string.sinaweibo_no_installed);
        }
        return isInstalled;
    }

    /**
     * Of these types, only WebPage is handled by shareTextAndMedia.
     */
    public enum SinaWeiboMediaType {
        WebPage, Music, Video, Voice
    }

    public static void shareTextAndMedia(final Context ctx, ShareContentModel shareImgModel) {
        Activity activity = (Activity)ctx;
        // 1. 初始化微博的分享消息
        boolean isInstall = isInstalledSinaWeiBo(ctx);
        if (isInstall) {

            TextObject textObject = null;
            if (!TextUtils.isEmpty(shareImgModel.getDesc())) {
                textObject = new TextObject();
                textObject.text = shareImgModel.getDesc();
            }

            ImageObject imageObject = null;
            if (!TextUtils.isEmpty(shareImgModel.getFilePath())) {
                imageObject = new ImageObject();
                imageObject.imagePath = shareImgModel.getFilePath();
            }

            SinaWeiboMediaModel mediaModel = shareImgModel.getSinaWeiboMediaModel();
            // A media model of any type other than WebPage sends nothing at all. Without a model,
            // the text and image parts are sent on their own.
            if (mediaModel != null) {
                if (mediaModel.type == SinaWeiboMediaType.WebPage) {
                    LogUtil.i(tag, "SinaWeiboMediaType.WebPage");

                    WebpageObject mediaObject = new WebpageObject();
                    // generateGUID gives each web-page object a fresh identify value.
                    mediaObject.identify = Utility.generateGUID();
                    mediaObject.title = mediaModel.title;
                    mediaObject.description = mediaModel.description;
                    setThumbImage(ctx, mediaObject, mediaModel.thumbImagePath);

                    mediaObject.actionUrl = mediaModel.actionUrl;
                    sendWeiBoMessage(WeiBoUtil.getInstance().getWeiboShareAPI(), textObject, imageObject, mediaObject);
                }

            } else {
                sendWeiBoMessage(WeiBoUtil.getInstance().getWeiboShareAPI(), textObject, imageObject, null);
            }

        }
    }

    /**
     * The handler passed in is fetched from WeiBoUtil again at the call site. isInstalledSinaWeiBo
     * checked it non-null just before.
     */
    private static void sendWeiBoMessage(WbShareHandler weiboShare, TextObject textObject, ImageObject imageObject, WebpageObject webpageObject) {
        LogUtil.i("ShareToSinaWeibo", "sendWeiBoMessage sendMultiMessage");
        // 2. 初始化从第三方到微博的消息请求
        sendMultiMessage(weiboShare, textObject, imageObject, webpageObject);
    }

    /**
     * 第三方向微博发送文字+图片等复合信息返回
     */
    private static void sendMultiMessage(WbShareHandler weiboShare, TextObject textObject, ImageObject imageObject, WebpageObject webpageObject) {

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (textObject != null) {
            weiboMessage.textObject = textObject;
        }

        if (imageObject != null) {
            weiboMessage.imageObject = imageObject;
        }

        if (webpageObject != null) {
            weiboMessage.mediaObject = webpageObject;
        }

        // Only the parts that exist were set, so a message may carry text, an image, a web page,
        // or any mix of them.
        weiboShare.shareMessage(weiboMessage, true);
    }

    private static void setThumbImage(Context ctx, BaseMediaObject mediaObject, String thumbImagePath) {
        // A null or empty path falls back to the ic_launcher drawable.
        if (TextUtils.isEmpty(thumbImagePath)) {
            mediaObject.setThumbImage(ShareUtil.createThumbImage(ctx, R.drawable.ic_launcher));
        } else {
            mediaObject.setThumbImage(ShareUtil.createThumbImage(thumbImagePath));
        }
    }
    private static final int MaxSizeOfBtm = 32767;
}
