// Stand-in for the GDT ad SDK (not rebuilt).
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError adError);

    void onADPresent();

    void onADTick(long millisUntilFinished);

    void onADClicked();

    void onADExposure();
}
