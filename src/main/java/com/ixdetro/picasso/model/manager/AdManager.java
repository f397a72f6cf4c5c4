/*
 * Static entry point for the app's ads. It keeps one splash ad bean in a lazily created singleton,
 * downloads that ad's app and then clears the bean. It forwards app-start, home and comment ad
 * requests to AdNativeManager, while float ads are built directly from the ad factories. The
 * getters first ask isDisable, which also refreshes the global HAS_AD flag. The static methods are
 * synchronized on the class, so no two of them run at once.
 */
package com.ixdetro.picasso.model.manager;

import android.content.Context;

import com.ixdetro.ad.DataRef;
import com.ixdetro.ad.bean.ixdetro.AdSplashBean;
import com.ixdetro.ad.config.AdResult;
import com.ixdetro.ad.factory.AdDataRefFactory;
import com.ixdetro.ad.factory.AdNativeFactory;
import com.ixdetro.ad.onlineconfig.IxdetroOnlineConfig;
import com.ixdetro.picasso.Const;
import com.ixdetro.picasso.model.bean.AdCommentBean;
import com.ixdetro.picasso.model.bean.AppBean;
import com.ixdetro.picasso.model.bean.ad.AdParseBean;
import com.ixdetro.picasso.util.AnalysisUtil;
import com.ixdetro.util.ApkDownUtil;
import com.ixdetro.util.CtxUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class AdManager
{
    /**
     * The holder class is loaded, and the singleton built, only on the first getInstance call.
     */
    private static class AdManagerHolder {
        public static final AdManager INSTANCE = new AdManager();
    }

    private static AdManager getInstance() {
        return AdManagerHolder.INSTANCE;
    }


    //////////////////////////////////////////////
    //启动屏
    public static synchronized AdSplashBean getSplashAdBean()
    {
        return getInstance().getAdSplashBean();
    }

    public static synchronized void setSplashAdBean(AdSplashBean bean)
    {
        getInstance().setAdSplashBean(bean);
    }

    /**
     * Starts downloading, with a notification, the app of the stored splash ad, if there is one.
     */
    public static synchronized void splashAdApk(final Context context)
    {
        try
        {
            AdSplashBean bean = getInstance().getAdSplashBean();

            // Without a stored bean nothing happens; once the download is started the bean is
            // cleared below, so a second call does nothing until setSplashAdBean is called again.
            if(bean != null)
            {
                final AppBean appBean = new AppBean();
                appBean.apkURL = bean.getTarget();
                appBean.name = bean.getAppname();
                appBean.id = bean.getId();

                //删除文件
                File file = new File(String.format(Const.Dir.AD_APK_PATH, appBean.id));
                // A file left at the path built from the ad id is deleted before the download
                // starts.
                if(file.exists())
                {
                    file.delete();
                }

                appBean.installType = "splash_app_installed";
                ApkDownUtil.downApkWithNotification(context, appBean, false, true, new ApkDownUtil.DownloadApkListener() {
                    @Override
                    public void onLocalExistInstall()
                    {

                    }

                    @Override
                    public void onStartDownload()
                    {
                        // Start and success are each reported both to the event URL tracker and to
                        // Umeng under the same event name.
                        AnalysisUtil.eventHasEventURL("splash_app_start_download", appBean.apkURL);
                        MobclickAgent.onEvent(context, "splash_app_start_download");
                    }

                    @Override
                    public void onDownloadSuccess()
                    {
                        AnalysisUtil.eventHasEventURL("splash_app_start_success", appBean.apkURL);
                        MobclickAgent.onEvent(context, "splash_app_start_success");
                    }

                    @Override
                    public void onDownloadError()
                    {

                    }

                    @Override
                    public void onDownloadStop()
                    {

                    }
                });

                getInstance().setAdSplashBean(null);
            }
        }
        catch (Exception e)
        {
            // Any exception is printed and swallowed; if it is thrown before the bean is cleared,
            // the bean stays in place for a later call.
            e.printStackTrace();
        }
    }

    ///////////////////////////////////////////////
    public static synchronized void initAd(Context context)
    {
        AdNativeManager.init(context);
    }

    public static synchronized void clear()
    {
        AdNativeManager.clear();
    }

    ///////////////////////////////////////////////
    public static synchronized AdParseBean getAppStartAd(Context context)
    {
        if(isDisable(context))
        {
            return null;
        }

        // App-start ads come from the AdNativeManager slot, which tries platforms in the order
        // given by the online config.
        return AdNativeManager.getAd(context, IxdetroOnlineConfig.PosType.AppStartPopWindow);
    }

    ///////////////////////////////////////////////
    private static AdParseBean getAd(Context context, IxdetroOnlineConfig.PosType posType)
    {
        // Builds a new ad from the native and data factories on each call, without any slot pool.
        AdResult result = AdNativeFactory.createNative(context, posType);
        DataRef dataRef = AdDataRefFactory.createData(context, result, posType);
        return new AdParseBean(dataRef);
    }

    ///////////////////////////////////////////////
    ///窗口广告
    public static synchronized AdParseBean getFloatAd(Context context)
    {
        if(isDisable(context))
        {
            return null;
        }

        // Float ads bypass AdNativeManager and are created anew from the factories on every call.
        AdResult result = AdNativeFactory.createNative(context, IxdetroOnlineConfig.PosType.Float);
        DataRef dataRef = AdDataRefFactory.createData(context, result, IxdetroOnlineConfig.PosType.Float);
        return new AdParseBean(dataRef);
    }

    ///////////////////////////////////////////////
    ///首页广告
    public static synchronized AdParseBean getHomeAd(Context context)
    {
        if(isDisable(context))
        {
            return null;
        }

        return AdNativeManager.getAd(context, IxdetroOnlineConfig.PosType.HomeRect);
    }

    ///////////////////////////////////////////////
    ///评论广告
    public static synchronized AdCommentBean getCommentAd(Context context)
    {
        if(isDisable(context))
        {
            return null;
        }

        return AdNativeManager.getCommentAd(context);
    }

    public static synchronized void showCommentAd(AdCommentBean bean)
    {
        // Show and click are passed on without the isDisable check, so they still count down an ad
        // that was already handed out.
        AdNativeManager.showCommentAd(bean);
    }

    public static synchronized void clickCommentAd(AdCommentBean commentBean)
    {
        AdNativeManager.clickCommentAd(commentBean);
    }

    ///////////////////////////////////////////////
    public static boolean isDisable(Context context)
    {
        // The channel and version name are checked against the online config.
        String channel = CtxUtil.getUmengChannel(context);
        String version = CtxUtil.getVersionName(context);

        boolean disable = IxdetroOnlineConfig.isDisable(channel, version);
        // HAS_AD becomes true only when ads are not disabled and the user is not VIP; VIP status
        // changes only this flag, not the returned value.
        Const.PARAMS.HAS_AD = !disable && !Const.PARAMS.IS_VIP;

        return disable;
    }

    /**
     * Splash ad waiting for splashAdApk; it is set through setSplashAdBean and cleared once its
     * download has started.
     */
    private AdSplashBean mAdSplashBean;

    public AdSplashBean getAdSplashBean() {
        return mAdSplashBean;
    }
    public void setAdSplashBean(AdSplashBean adSplashBean) {
        this.mAdSplashBean = adSplashBean;
    }
}
