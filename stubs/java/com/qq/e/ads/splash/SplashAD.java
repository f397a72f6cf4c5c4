// Stand-in for the GDT ad SDK (not rebuilt): the ad is a plain coloured view put into the container;
// it presents at once, ticks every second for five seconds and then dismisses. A missing app or
// position id gets onNoAD.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private static final long SHOW_MILLIS = 5000;

    public SplashAD(Activity activity, ViewGroup container, String appId, String posId,
                    final SplashADListener listener) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            listener.onNoAD(new AdError(4001, "missing app id or position id"));
            return;
        }
        TextView adView = new TextView(activity);
        adView.setText("GDT " + posId);
        adView.setTextColor(Color.WHITE);
        adView.setBackgroundColor(Color.rgb(0x1e, 0x6f, 0xd9));
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked();
            }
        });
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onADPresent();
        listener.onADExposure();
        final Handler handler = new Handler(Looper.getMainLooper());
        for (long left = SHOW_MILLIS; left > 0; left -= 1000) {
            final long millisLeft = left;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onADTick(millisLeft);
                }
            }, SHOW_MILLIS - left);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onADDismissed();
            }
        }, SHOW_MILLIS);
    }
}
