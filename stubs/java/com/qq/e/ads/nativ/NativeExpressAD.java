// Stand-in for the GDT ad SDK (not rebuilt): loadAD(n) delivers n plain template views on the main
// thread, or onNoAD when the app or position id is missing.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    public interface NativeExpressADListener {
        void onNoAD(AdError adError);

        void onADLoaded(List<NativeExpressADView> list);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }

    private final Context mContext;
    private final ADSize mSize;
    private final String mAppId;
    private final String mPosId;
    private final NativeExpressADListener mListener;
    private int mLoaded;

    public NativeExpressAD(Context context, ADSize size, String appId, String posId,
                           NativeExpressADListener listener) {
        mContext = context;
        mSize = size;
        mAppId = appId;
        mPosId = posId;
        mListener = listener;
    }

    public void setBrowserType(BrowserType browserType) {
    }

    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
    }

    /**
     * The GDT SDK fetches ads from its servers, but this stub builds count local views. mLoaded
     * numbers them across calls, so two loadAD(2) calls give labels #1 and #2, then #3 and #4.
     */
    public void loadAD(final int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mPosId)) {
                    mListener.onNoAD(new AdError(4001, "missing app id or position id"));
                    return;
                }
                List<NativeExpressADView> views = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    mLoaded++;
                    views.add(new NativeExpressADView(mContext,
                            "GDT " + mPosId + " #" + mLoaded + " " + mSize.width + "x" + mSize.height, mListener));
                }
                mListener.onADLoaded(views);
            }
        });
    }
}
