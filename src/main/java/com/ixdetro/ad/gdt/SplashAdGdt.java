/*
 * Shows a splash ad into the activity and container supplied by the base class and maps the ad SDK
 * callbacks onto OnSplashListener. Checks run in order. Missing views stop silently, and a missing
 * config fails with the platform "null". onAdWillLoad is reported before the keys are validated,
 * so an invalid key still produces a will-load callback followed by a failure. The ad object is
 * built on the UI thread.
 */
package com.ixdetro.ad.gdt;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixdetro.ad.AbsSplashAd;
import com.ixdetro.ad.OnSplashListener;
import com.ixdetro.ad.utils.Logger;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**gdt开屏广告*/
public class SplashAdGdt extends AbsSplashAd{

	@Override
	protected void loadSplash(@NonNull final OnSplashListener onSplashListener) {
		final ViewGroup viewGroup = getValidViewGroup();
		final Activity activity = getValidActivity();

		// Returns without any listener call, so the caller gets no failure callback in this case.
		if (activity==null || viewGroup==null){
            Logger.e("splash is invalid");
			return;
		}
		if (mConfig == null){
			onSplashListener.onAdFailed("null",-1,"splash config is null");
			return;
		}
		onSplashListener.onAdWillLoad(mConfig.platform);
        if (TextUtils.isEmpty(mConfig.appKey) || TextUtils.isEmpty(mConfig.subKey) || TextUtils.isEmpty(mConfig.platform)){
            onSplashListener.onAdFailed(mConfig.platform,-1,"splash key is invalid");
            return;
        }
        try {
            // When called off the UI thread, the runnable runs later, so the catch below does not
            // see exceptions thrown while building the ad.
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    new SplashAD(activity, viewGroup, mConfig.appKey, mConfig.subKey, new SplashADListener()  {

                        @Override
                        public void onADDismissed()  {
                            onSplashListener.onAdClosed(mConfig.platform);
                            // Closing is always followed by the launch signal, so the caller can
                            // move past the splash.
                            onSplashListener.onAdShouldLaunch();
                        }

                        @Override
                        public void onNoAD(AdError adError)
                        {
                            // Defaults used when the SDK passes a null error.
                            int code=0;
                            String msg="onNoAD";
                            if (adError != null){
                                code = adError.getErrorCode();
                                msg = adError.getErrorMsg();
                            }
                            onSplashListener.onAdFailed(mConfig.platform,code,msg);
                        }

                        @Override
                        public void onADPresent()
                        {
                            onSplashListener.onAdDisplay(mConfig.platform, true);
                        }

                        @Override
                        public void onADTick(long l) {}

                        @Override
                        public void onADClicked() {
                            onSplashListener.onAdClicked(mConfig.platform);
                        }
                        @Override
                        public void onADExposure() {}
                    });
                }
            });
        } catch (Exception e) {
            onSplashListener.onAdFailed(mConfig.platform,-1,e.getLocalizedMessage());
        }
	}

}
