/*
 * Loads template-rendered native ads in batches and hands them out one at a time. loadData sizes
 * the ad slot from the screen width, creates or reuses the loader, and requests count ads. The
 * listener passes the loaded views or the error to the base class handlers. getData polls the
 * shared queue and tops it up towards five entries. The loader is tied to the context it was built
 * with and is rebuilt when that context changes, is collected, or after onCleared or a failed
 * load.
 */
package com.ixdetro.ad.gdt;

import android.content.Context;
import android.support.annotation.Nullable;

import com.ixdetro.ad.AbsNativeAd;
import com.ixdetro.ad.config.AdResult;
import com.ixdetro.ad.utils.Logger;
import com.ixdetro.picasso.model.bean.wallpaper.portrait.PortraitWpBean;
import com.ixdetro.util.DeviceUtil;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.List;

/**gdt渲染广告*/
public class ExpressAdGdt extends AbsNativeAd {

    /**
     * Chooses the three-column portrait slot size instead of the full-width 4:3 slot.
     */
    private final boolean vertical;
    /**
     * Held weakly, so the next load can compare contexts without keeping an old context alive.
     */
    private WeakReference<Context> contextRef;
    private NativeExpressAD mNativeAd;

    public ExpressAdGdt(boolean vertical) {
        super();
        this.vertical=vertical;
    }

    /**
     * Only load results are forwarded. A null error or a null list is dropped without any
     * callback, so such a request ends in neither success nor failure, and the render, exposure,
     * click and overlay callbacks do nothing.
     */
    private NativeExpressAD.NativeExpressADListener listener = new NativeExpressAD.NativeExpressADListener() {
        @Override
        public void onNoAD(AdError adError) {
            if (adError != null){
                handleFailure(mConfig.platform, adError.getErrorCode(), adError.getErrorMsg());
            }
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            if (list != null){
                handleSuccess(mConfig.platform, list);
            }
        }

        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

        }
    };

    @Override
    public void loadData(@Nullable Context context, int count) {
        // Screen width converted to dp. The default slot is this width by three quarters of it,
        // for example 360 dp wide gives 270 dp high.
        int viewWidth = DeviceUtil.px2dip(context, DeviceUtil.getDisplayW(context));
        Logger.i("viewWidth == "+viewWidth);
        int viewHeigth=(int) (viewWidth*0.75F);
        ADSize adSize = new ADSize(viewWidth, viewHeigth);
        if (vertical){
            // Portrait mode fits three columns: six paddings are removed and the rest is split by
            // three, for example (360 - 6*4) / 3 = 112 when padding is 4. The height then follows
            // from the aspect ratio.
            viewWidth=(int) ((viewWidth-PortraitWpBean.getMetaInfo().padding *6)/3.0);
            viewHeigth = (int) (viewWidth / PortraitWpBean.getMetaInfo().aspectRatio);
            adSize = new ADSize(viewWidth, viewHeigth);
        }
        Logger.e(mConfig.appKey + "," + mConfig.subKey);
        try {
            //创建和初始化
            if (contextRef != null) {
                Context lastContext = contextRef.get();
                // A collected or different context forces a new loader. The slot size is only
                // applied when a loader is created, so a changed size takes effect only on such a
                // rebuild.
                if (lastContext == null || lastContext != context) {
                    Logger.i("gdt上下文变化,重新初始化");
                    mNativeAd = new NativeExpressAD(context, adSize, mConfig.appKey, mConfig.subKey, listener);
                }
            }
            contextRef = new WeakReference<>(context);
            // Reached on the first load, and after onCleared or a failed load has dropped the
            // loader.
            if (mNativeAd == null) {
                Logger.i("gdt初始化广告");
                mNativeAd = new NativeExpressAD(context, adSize, mConfig.appKey, mConfig.subKey, listener);
            }
            //设置参数
            mNativeAd.setBrowserType(BrowserType.Inner);
            mNativeAd.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
            mNativeAd.loadAD(count);
            Logger.i("gdt拉取广告中......");
        } catch (Exception e) {
            //清空广告
            mNativeAd=null;
           Logger.e("gdt拉取广告时出错{"+e.getLocalizedMessage()+"}");
        }
    }
    @Override
    public @Nullable AdResult getData(@Nullable Context context) {
        if (context == null) {
            Logger.e("gdt取出广告被终止,当前上下文已被销毁");
            return null;
        }
        // poll returns null when the queue is empty, so callers can get null even with a valid
        // context.
        AdResult adResult = linkedQueue.poll();
        //队列不足时补充广告
        if (!isFast() && linkedQueue.size() < 5) {
            loadData(context, 5 - linkedQueue.size());
        }
        return adResult;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Forces a new loader to be built on the next load.
        mNativeAd=null;
    }

}
