/*
 * Shows a full-screen, non-cancelable splash dialog that is either a timed default screen or an
 * advertisement. The host calls load() on the launched fragment: VIP users only get the countdown,
 * and other users get a splash config through onFinish. onFinish starts a 5.5 s countdown and then
 * either shows the app's own ad image from the bean or hands flAdContainer to a third-party
 * SplashWrapper. Timer end, the skip label, ad close callbacks and ad clicks all end in
 * closeSplash. closeSplash waits while the fragment is paused, then calls the finish listener if
 * one is set and otherwise dismisses.
 */
package com.ixdetro.picasso.view.splash;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetro.ad.OnSplashImpl;
import com.ixdetro.ad.SplashWrapper;
import com.ixdetro.ad.ixdetro.DBDiskCache;
import com.ixdetro.ad.bean.ixdetro.AdSplashBean;
import com.ixdetro.ad.onlineconfig.IxdetroOnlineConfig;
import com.ixdetro.ad.utils.Logger;
import com.ixdetro.picasso.model.manager.AdManager;
import com.ixdetro.picasso.model.manager.VipManager;
import com.ixdetro.picasso.util.AdUtil;
import com.ixdetro.picasso.util.AnalysisUtil;
import com.ixdetro.picasso.util.ClockTicker;
import com.ixdetro.picasso.view.common.web.WebActivity;
import com.ixdetro.util.GlideUtil;
import com.ixdetro.util.LogUtil;
import com.androidesk.R;
import com.qq.e.ads.cfg.GDTAD;
import com.qq.e.comm.managers.GDTADManager;

public class SplashFragment extends DialogFragment implements DBDiskCache.OnSplashFinishListener {

    public static final String KEY = "key";
    /**
     * Time from startTimer to the timer's end callback, 5.5 s; the skip label never shows more
     * than 5.
     */
    private static final long mSplashTime = 5500;
    private static final String TAG = SplashFragment.class.getSimpleName();

    private ImageView mSplashImage;

    private SplashFinishListener mSplashFinishListener;

    private View adTagView;
    private View rootViewGroup;
    private FrameLayout flAdContainer;

    private ClockTicker clockTicker;
    private TextView tvAdSkip;


    public interface SplashFinishListener {
        void onFinish();
    }

    /**
     * No listener is set, so closeSplash will dismiss this dialog itself; launch only shows it,
     * and loading starts when load() is called on the returned instance.
     */
    public static SplashFragment launch(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        SplashFragment splash = new SplashFragment();
        Bundle bundle = new Bundle();
        splash.setArguments(bundle);
        splash.show(fm, TAG);
        return splash;
    }

    /**
     * The listener is set before show, so closeSplash calls it instead of dismissing; with a
     * listener, removing the splash is left to it.
     */
    public static SplashFragment launch(FragmentActivity activity, SplashFinishListener listener) {
        FragmentManager fm = activity.getSupportFragmentManager();
        SplashFragment splash = new SplashFragment();
        splash.setSplashFinishListner(listener);
        Bundle bundle = new Bundle();
        splash.setArguments(bundle);
        splash.show(fm, TAG);
        return splash;
    }

    public void setSplashFinishListner(SplashFinishListener listener) {
        mSplashFinishListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Clears the apk ad bean that an apk click in loadSplashIxdetro stores, so it holds a
        // value only when this splash ended through such a click.
        AdManager.setSplashAdBean(null);
        // Back presses cannot close the splash; it ends only through closeSplash or a web-ad
        // click.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootViewGroup = inflater.inflate(R.layout.splash_default_view, null);
        tvAdSkip = (TextView) rootViewGroup.findViewById(R.id.tv_ad_skip);

        mSplashImage = (ImageView) rootViewGroup.findViewById(R.id.iv_ad_default);
        adTagView = rootViewGroup.findViewById(R.id.tv_ad_tag);
        flAdContainer = (FrameLayout) rootViewGroup.findViewById(R.id.fl_ad_container);

        ImageView ivShoufa = (ImageView) rootViewGroup.findViewById(R.id.iv_shoufa);
        ImageView ivNormal = (ImageView) rootViewGroup.findViewById(R.id.iv_normal);

        // Skipping goes through closeSplash like every other exit, so it is deferred while paused.
        tvAdSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSplash();
            }
        });

        ivShoufa.setVisibility(View.GONE);
        ivNormal.setVisibility(View.VISIBLE);
        return rootViewGroup;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Used only when the online config returns an empty key for the ad SDK.
        String appId = "YOUR_GDT_APP_ID";
        String splashId = IxdetroOnlineConfig.getAppKey("gdt");
        if (!TextUtils.isEmpty(splashId)) {
            appId = splashId;
        }

        // The SDK is initialised once per process; later splashes reuse it.
        if (!GDTADManager.getInstance().isInitialized()) {
            GDTAD.initSDK(getActivity(), appId, null);
        }
    }

    /**
     * Must run after the view exists, because both paths update views; for non-VIP users the
     * result arrives through onFinish.
     */
    public void load() {
        if (!VipManager.isVipLocal(getActivity())) {
            AdUtil.getSplashAd(getActivity(), this);
        } else {
            Log.i("logger", "vip默认开屏");
            startTimer();
        }
    }

    //广点通或者adesk的开屏
    @Override
    public void onFinish(final AdSplashBean bean) {
        Log.i("logger", "开屏配置拉取成功" + (bean == null ? "null" : bean.getImg()));
        // The config can arrive after the host has gone; starting the timer or loading images
        // would then touch a dead activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            LogUtil.i(TAG, "getActivity is null or is finishing == " + getActivity());
            return;
        }

        // Started before choosing the ad source, so the splash closes after 5.5 s even if no ad
        // ever loads or displays.
        startTimer();
        if (bean != null) {
            loadSplashIxdetro(bean);
        } else {
            loadThirdSplash();
        }
    }

    private void loadThirdSplash() {
        // The third-party ad draws into flAdContainer; only the display, close and should-launch
        // callbacks change the UI, and the rest only log or record analytics.
        SplashWrapper adWrapper = new SplashWrapper();
        adWrapper.loadSplash(getActivity(), flAdContainer, new OnSplashImpl() {
            @Override
            public void onAdDisable() {
                Logger.e("ad disable");
            }

            @Override
            public void onAdTimeTick(long leftSeconds) {
                Logger.e("ad tick " + leftSeconds);
            }

            @Override
            public void onAdWillLoad(@NonNull String platform) {
                Logger.e(platform + " ad will load ");
            }

            @Override
            public void onAdDisplay(
                    @NonNull String platform,
                    boolean hasCustomTicker) {
                adTagView.setVisibility(View.VISIBLE);
                // When the SDK draws its own countdown, our ticker is released and the skip label
                // hidden, so two countdowns are never shown and our timer cannot cut the ad short;
                // the SDK then ends it through onAdClosed or onAdShouldLaunch.
                if (hasCustomTicker) {
                    if (clockTicker != null) {
                        clockTicker.release();
                    }
                    tvAdSkip.setVisibility(View.GONE);
                }
                Logger.e(platform + " ad display ");
                AdUtil.analyticsSplashAd(getActivity(), platform, "show");
            }

            @Override
            public void onAdClicked(@NonNull String platform) {
                AdUtil.analyticsSplashAd(getActivity(), platform, "clicked");
                Logger.e(platform + " ad click ");
            }

            @Override
            public void onAdFailed(
                    @NonNull String platform,
                    int errorCode,
                    @NonNull String errorMsg) {
                // A failure does not close the splash; the timer started in onFinish still closes
                // it when it ends.
                AdUtil.analyticsSplashAd(getActivity(), platform, "show_failed_" + errorCode);
                Logger.e(platform + " load fail " + errorMsg);
            }

            @Override
            public void onAdClosed(@NonNull String platform) {
                AdUtil.analyticsSplashAd(getActivity(), platform, "close");
                Logger.e(platform + " ad close ");
                closeSplash();
            }

            @Override
            public void onAdShouldLaunch() {
                closeSplash();
            }
        });
    }

    private void startTimer() {
        Log.i("logger", "开始倒计时");
        clockTicker = new ClockTicker();
        // The end time is absolute, so the countdown measures from this moment, 5500 ms ahead.
        clockTicker.setEndTime(System.currentTimeMillis() + mSplashTime);
        clockTicker.setClockListener(new ClockTicker.ClockListener() {
            @Override
            public void timeEnd() {
                closeSplash();
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long tickTimeMillis) {
                // Whatever value the ticker passes is capped at 5 in the label; e.g. 6 is shown as
                // 5.
                tvAdSkip.setText(Math.min(5, tickTimeMillis) + "s |跳过");
            }
        });
        clockTicker.start();
    }

    private void loadSplashIxdetro(final AdSplashBean adSplashBean) {
        Log.i("logger","开始加载adesk开屏");
        // mSplashImage is null until onCreateView has run, so nothing is shown or recorded before
        // the view exists.
        if (adSplashBean != null && mSplashImage != null) {
            LogUtil.i(TAG, "loadIxdetroSplash ad splash bean = " + adSplashBean);
            adTagView.setVisibility(View.VISIBLE);
            // The analytics event name carries the ad type, e.g. type 2 records show_ad_2.
            AdUtil.analyticsSplashAd(getActivity(), "ixdetro", "show_ad_" + adSplashBean.getAdtype());
            AdUtil.showAd(adSplashBean);

            GlideUtil.loadImage(getActivity(), adSplashBean.getImg(), mSplashImage);
            // A display-only bean or one without a target gets no ad tag, and a tap anywhere just
            // closes the splash.
            if(adSplashBean.isDisplay() || TextUtils.isEmpty(adSplashBean.getTarget())){
                adTagView.setVisibility(View.GONE);
                rootViewGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeSplash();
                    }
                });
            }else{
                // A web ad opens its page and finishes the host; an apk ad stores the bean in
                // AdManager and closes; any other type records the click and stays open.
                rootViewGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdUtil.analyticsSplashAd(getActivity(), "ixdetro", "click");
                        AdUtil.clickAd(adSplashBean);
                        if (adSplashBean.isWeb()) {
                            AdUtil.analyticsSplashAd(getActivity(), "ixdetro", "click_web");
                            clickToWebPageAd(adSplashBean.getTarget());
                        } else if (adSplashBean.isApk()) {
                            AdManager.setSplashAdBean(adSplashBean);
                            AdUtil.analyticsSplashAd(getActivity(), "ixdetro", "click_apk");
                            closeSplash();
                        }
                    }
                });
            }
        }
    }

    public void closeSplash() {
        Log.i("logger","关闭开屏");
        // Closing waits while the fragment is paused, so a timer or ad callback in the background
        // does not finish the splash; onResume closes it then. Without a listener the splash
        // dismisses itself.
        mClosePending = !fragmentIsResume;
        if (mClosePending) {
            return;
        }
        // The listener and the dismiss path are exclusive, so a host that passes a listener must
        // remove the splash itself.
        if (mSplashFinishListener != null) {
            mSplashFinishListener.onFinish();
        } else {
            dismiss();
        }
    }

    /**
     * Leaves without closeSplash, so no finish listener is called; the host activity is finished
     * after the web page is launched.
     */
    public void clickToWebPageAd(String uri) {
        AnalysisUtil.eventHasEventURL("splash_webpage", uri);
        WebActivity.lanchExitToHome(getActivity(), uri);
        getActivity().finish();
    }

    /**
     * True between onResume and onPause; closeSplash reads it to decide whether to wait.
     */
    private boolean fragmentIsResume = false;
    /**
     * Remembers a close request made while paused, so onResume can carry it out.
     */
    private boolean mClosePending = false;

    @Override
    public void onResume() {
        super.onResume();
        fragmentIsResume = true;
        // Replays the deferred close; closeSplash clears the flag now that the fragment is
        // resumed.
        if (mClosePending) {
            closeSplash();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        fragmentIsResume = false;
    }

    @Override
    public void dismiss() {
        // Allows state loss so a dismiss after the state is saved, e.g. from a late timer
        // callback, does not throw IllegalStateException.
        super.dismissAllowingStateLoss();
    }
}
