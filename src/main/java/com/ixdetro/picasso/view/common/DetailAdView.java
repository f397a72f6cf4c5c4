/*
 * Shows one banner ad on a detail page, picking between two ad sources in the order set by online
 * config. On attach it walks the configured sort list and starts with whichever of "gdt" or "ydt"
 * comes first. It passes a flag saying whether the other source is also listed, so a failed load
 * can fall back to it. The "gdt" path builds a BannerView keyed from online config or the built-in
 * constants. The "ydt" path builds an express view from the native factories and retries once
 * after a delay. Each fallback passes false, so the source it hands over to never hands control
 * back. Detaching cancels a pending retry and destroys the banner.
 */
package com.ixdetro.picasso.view.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ixdetro.ad.DataRef;
import com.ixdetro.ad.config.AdResult;
import com.ixdetro.ad.factory.AdDataRefFactory;
import com.ixdetro.ad.factory.AdNativeFactory;
import com.ixdetro.ad.onlineconfig.IxdetroOnlineConfig;
import com.ixdetro.ad.utils.ScreenUtils;
import com.androidesk.R;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.cfg.BannerRollAnimation;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class DetailAdView extends FrameLayout implements View.OnClickListener {

    /**
     * App key and position id used only when online config lacks either value for this position.
     */
    private final static String appkey = "YOUR_GDT_APP_ID";
    private final static String posid = "YOUR_GDT_POS_ID";
    /**
     * Cast to Activity when the banner is built, so the gdt path needs this view to be created
     * with an Activity context.
     */
    private Context mContext;
    private BannerView bannerView;
    /**
     * Pending delayed retry, kept so onDetachedFromWindow can remove it from the message queue.
     */
    private Runnable mRetry;

    public DetailAdView(@NonNull Context context) {
        this(context, null);
    }

    public DetailAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public DetailAdView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DetailAdView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(context);
    }

    /**
     * The inflated layout is only shown until an ad arrives, because both ad paths call
     * removeAllViews before adding their ad view.
     */
    private void initView(Context context) {
        mContext = context;
        inflate(context, R.layout.ad_detail_view, this);
    }

    @Override
    public void onClick(View v) {

    }

    public void onExposured() {

    }

    /**
     * True when the frame holds any child at all, whatever that child is.
     */
    public boolean isShow() {
        return getChildCount() > 0;
    }

    public void loadGdtBanner(final boolean loadOther) {
        // A banner built earlier keeps the listener from its first build, so a reload here acts on
        // that earlier loadOther value, not on this call's.
        if (bannerView != null) {
            bannerView.loadAD();
        } else {
            String onlineAppKey = IxdetroOnlineConfig.getAppKey("gdt");
            String onlineSubKey = IxdetroOnlineConfig.getSubKeyMap(IxdetroOnlineConfig.PosType.DetailRaw).get("gdt");
            // If either value is empty, both fall back to the constants, so an online key is never
            // paired with a built-in id or the other way round.
            if (TextUtils.isEmpty(onlineAppKey) || TextUtils.isEmpty(onlineSubKey)) {
                onlineAppKey = appkey;
                onlineSubKey = posid;
            }
            bannerView = new BannerView((Activity) mContext, ADSize.BANNER, onlineAppKey, onlineSubKey);
            bannerView.setRefresh(30);
            bannerView.setDownConfirmPilicy(DownAPPConfirmPolicy.NOConfirm);//确认
            bannerView.setRollAnimation(BannerRollAnimation.NoAnimation);//动画
            bannerView.setShowClose(false);

            bannerView.setADListener(new BannerADListener() {
                @Override
                public void onNoAD(AdError adError) {
                    // Falls back to the native path with one retry allowed and loadOther false, so
                    // that path will not come back to this banner.
                    if (loadOther) {
                        loadBannerView(true, false);
                    }
                }

                @Override
                public void onADReceiv() {
                    // Clears whatever is shown so the received banner becomes the only child.
                    removeAllViews();
                    addView(bannerView);
                }

                @Override
                public void onADExposure() {

                }

                @Override
                public void onADClosed() {

                }

                @Override
                public void onADClicked() {

                }

                @Override
                public void onADLeftApplication() {

                }

                @Override
                public void onADOpenOverlay() {

                }

                @Override
                public void onADCloseOverlay() {

                }
            });
            bannerView.loadAD();
        }
    }

    /**
     * With retry true, a failed load schedules one more attempt 1600 ms later with retry false.
     * For example, loadBannerView(true, true) fails, then loadBannerView(false, true) runs and
     * fails, and that call hands over to loadGdtBanner(false).
     */
    private void loadBannerView(boolean retry, final boolean loadOther) {
        AdResult adResult = AdNativeFactory.createNative(getContext(), IxdetroOnlineConfig.PosType.DetailRaw);
        DataRef dataRef = AdDataRefFactory.createData(getContext(), adResult, IxdetroOnlineConfig.PosType.DetailRaw);
        if (dataRef != null && dataRef.getExpressView() != null) {
            View expressView = dataRef.getExpressView();
            // The width is then replaced with the screen width in pixels, so MATCH_PARENT only
            // fixes the height rule.
            FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.width = ScreenUtils.getScreenWidth(mContext);
            expressView.setLayoutParams(lp);
            removeAllViews();
            addView(expressView);
        } else if (retry) {
            // The delayed retry is dropped if the view is detached before it fires.
            mRetry = new Runnable() {
                @Override
                public void run() {
                    loadBannerView(false, loadOther);
                }
            };
            postDelayed(mRetry, 1600l);
        } else {
            if (loadOther) {
                loadGdtBanner(false);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the first "gdt" or "ydt" entry decides the start; other entries are skipped. For
        // example, ["x", "ydt", "gdt"] calls loadBannerView(true, true). A list with neither entry
        // loads nothing.
        List<String> sort = IxdetroOnlineConfig.getSort(IxdetroOnlineConfig.PosType.DetailRaw);
        for (String s : sort) {
            if (TextUtils.equals(s, "gdt")) {
                loadGdtBanner(sort.contains("ydt"));
                break;
            } else if (TextUtils.equals(s, "ydt")) {
                loadBannerView(true, sort.contains("gdt"));
                break;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Destroy releases the banner and drops the reference, so reattaching makes a new one.
        removeCallbacks(mRetry);
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }
}
