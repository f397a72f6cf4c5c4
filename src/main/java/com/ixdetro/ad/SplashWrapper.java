/*
 * Shows a splash ad by walking the online-configured platform order, keeping only the GDT and YDT
 * entries, and trying each in turn. loadSplash stores weak references to the activity and
 * container, and getConfig builds the list and keys. loadOneByOne then advances the shared index,
 * creates each platform's ad through the factory and starts it on the UI thread. Every callback is
 * forwarded to the caller's listener. A failure moves on to the next platform, and onAdDisable is
 * reported when ads are switched off or the list runs out.
 */
package com.ixdetro.ad;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixdetro.ad.config.AdKeyConfig;
import com.ixdetro.ad.factory.AdSplashFactory;
import com.ixdetro.ad.onlineconfig.IxdetroOnlineConfig;
import com.ixdetro.ad.utils.Logger;
import com.ixdetro.util.CtxUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SplashWrapper {

    /**
     * Weak references, so a pending load does not hold a finished activity or its views. Once
     * either is gone, loadOneByOne stops.
     */
    private WeakReference<Activity> mActivityRef;
    private WeakReference<ViewGroup> mContainerRef;

    /**
     * Position of the next platform to try in the config's sort list. It is shared by any load in
     * progress on this wrapper.
     */
    private int index = 0;

    @NonNull
    public final com.ixdetro.ad.config.AdConfig getConfig(Context context) {
        // Other platforms are dropped while the online order is kept. For example, [ttad, gdt,
        // ydt] becomes [gdt, ydt].
        final List<String> platformList = IxdetroOnlineConfig.getSort(IxdetroOnlineConfig.PosType.Splash);
        final List<String> supportList = new ArrayList<>();
        for (String platform : platformList) {
            if (TextUtils.equals(platform, AdPlatform.GDT) || TextUtils.equals(platform, AdPlatform.YDT)) {
                supportList.add(platform);
            }
        }
        // hasAD is false when the online config disables ads for this app's channel and version
        // name.
        return new com.ixdetro.ad.config.AdConfig()
                .setHasAD(!IxdetroOnlineConfig.isDisable(CtxUtil.getUmengChannel(context),
                        CtxUtil.getVersionName(context)))
                .setPlatformList(supportList)
                .setAppKey(IxdetroOnlineConfig.getAppKey())
                .setSubKey(IxdetroOnlineConfig.getSubKeyMap(IxdetroOnlineConfig.PosType.Splash));
    }

    /**
     * 外部初始化开屏广告调用这个方法
     *
     * @param activity  展示开屏的Activity
     * @param container 展示开屏的容器
     */
    public void loadSplash(@NonNull Activity activity,
                           @NonNull ViewGroup container, @NonNull OnSplashImpl onListener) {
        this.mActivityRef = new WeakReference<>(activity);
        this.mContainerRef = new WeakReference<>(container);
        loadSplashWithPermissions(activity, onListener);
    }

    private void loadSplashWithPermissions(
            @NonNull Activity activity, @NonNull OnSplashImpl onListener) {
        final com.ixdetro.ad.config.AdConfig adConfig = getConfig(activity);
        if (!adConfig.hasAD()) {
            Logger.e("开屏广告已被禁用,请检查在线配置");
            onListener.onAdDisable();
        } else {
            // An enabled config with no supported platform is reported the same way as a disabled
            // one.
            if (adConfig.size() == 0) {
                onListener.onAdDisable();
                return;
            }
            // Resetting lets another loadSplash on the same wrapper start again from the first
            // platform.
            index = 0;
            loadOneByOne(adConfig, onListener);
        }
    }

    private Activity getValidActivity() {
        if (mActivityRef != null) {
            Activity activity = mActivityRef.get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    private ViewGroup getValidViewGroup() {
        if (mContainerRef == null) {
            return null;
        }
        return mContainerRef.get();
    }

    /**
     * 按在线配置的顺序依次尝试各平台的开屏广告
     */
    private void loadOneByOne(@NonNull final com.ixdetro.ad.config.AdConfig adConfig,
                              @NonNull final OnSplashImpl onListener) {
        final Activity activity = getValidActivity();
        final ViewGroup viewGroup = getValidViewGroup();
        // No callback is made here. If the activity is finishing or a reference was cleared, the
        // chain ends without notifying the listener.
        if (activity == null || viewGroup == null) {
            return;
        }
        // Reached once every entry has been tried. For example, with [gdt, ydt] both failing,
        // index becomes 2 and the caller gets onAdDisable.
        if (index >= adConfig.size()) {
            onListener.onAdDisable();
            return;
        }
        final String sortStr = adConfig.getSortList().get(index);
        // Advanced before the attempt, so the call made after a failure picks the next entry.
        index++;
        if (!TextUtils.isEmpty(sortStr)) {
            final AdKeyConfig keyConfig = new AdKeyConfig();
            keyConfig.appKey = adConfig.getAppKey(sortStr);
            keyConfig.subKey = adConfig.getSubKey(sortStr);
            keyConfig.platform = sortStr;
            // A platform the factory cannot build is skipped. runOnUiThread runs the retry at once
            // when already on the UI thread.
            final AbsSplashAd adSplashModel = AdSplashFactory.createSplash(sortStr);
            if (adSplashModel == null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadOneByOne(adConfig, onListener);
                    }
                });
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        splashModelLoad(adSplashModel, activity, viewGroup, keyConfig, adConfig, onListener);
                    }
                });
            }
        } else {
            // An empty entry is skipped by recursing directly.
            loadOneByOne(adConfig, onListener);
        }
    }

    private void splashModelLoad(
            @NonNull final AbsSplashAd adSplashModel,
            @NonNull final Activity activity,
            @NonNull final ViewGroup viewGroup,
            @NonNull final AdKeyConfig keyConfig,
            @NonNull final com.ixdetro.ad.config.AdConfig adConfig,
            @NonNull final OnSplashImpl onListener) {
        adSplashModel.initModel(keyConfig);
        // Wraps the caller's listener so each event passes straight through. Only onAdFailed adds
        // behaviour.
        adSplashModel.loadSplashAD(activity, viewGroup, new OnSplashImpl() {
            @Override
            public void onAdDisable() {
                onListener.onAdDisable();
            }

            @Override
            public void onAdTimeTick(long l) {
                onListener.onAdTimeTick(l);
            }

            @Override
            public void onAdWillLoad(@NonNull String platform) {
                onListener.onAdWillLoad(platform);
            }

            @Override
            public void onAdDisplay(@NonNull String platform, boolean hideSelfTicker) {
                onListener.onAdDisplay(platform, hideSelfTicker);
            }

            @Override
            public void onAdClicked(@NonNull String platform) {
                onListener.onAdClicked(platform);
            }

            @Override
            public void onAdClosed(@NonNull String platform) {
                onListener.onAdClosed(platform);
            }

            @Override
            public void onAdShouldLaunch() {
                onListener.onAdShouldLaunch();
            }

            @Override
            public void onAdFailed(@NonNull String platform, int failedCode, @NonNull String failedMsg) {
                // The failure is reported before the next platform is tried. The caller may
                // therefore see one onAdFailed per failed platform before a later display or a
                // final onAdDisable.
                onListener.onAdFailed(platform, failedCode, failedMsg);
                loadOneByOne(adConfig, onListener);
            }
        });
    }
}
