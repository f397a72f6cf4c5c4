// Stand-in for the GDT ad SDK (not rebuilt): loadAD() fills the banner with a plain coloured view
// and reports it received on the main thread, or onNoAD when the app or position id is missing.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.cfg.BannerRollAnimation;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

public class BannerView extends FrameLayout {
    private final String mAppId;
    private final String mPosId;
    private BannerADListener mListener;
    private boolean mDestroyed;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        mAppId = appId;
        mPosId = posId;
    }

    /**
     * This is empty in this stub, while the GDT SDK uses it to set the banner's auto-refresh
     * interval.
     */
    public void setRefresh(int seconds) {
    }

    public void setDownConfirmPilicy(DownAPPConfirmPolicy policy) {
    }

    public void setRollAnimation(BannerRollAnimation animation) {
    }

    public void setShowClose(boolean show) {
    }

    public void setADListener(BannerADListener listener) {
        mListener = listener;
    }

    /**
     * This stub makes no network request, unlike the GDT SDK: it draws a local text view and
     * reports the ad as received and exposed in one step.
     */
    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (mDestroyed || TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mPosId)) {
                    mListener.onNoAD(new AdError(4001, "missing app id or position id"));
                    return;
                }
                removeAllViews();
                TextView textView = new TextView(getContext());
                textView.setText("GDT banner " + mPosId);
                textView.setTextColor(Color.WHITE);
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundColor(Color.rgb(0x1e, 0x6f, 0xd9));
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onADClicked();
                    }
                });
                addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                mListener.onADReceiv();
                mListener.onADExposure();
            }
        });
    }

    public void destroy() {
        mDestroyed = true;
        removeAllViews();
    }
}
