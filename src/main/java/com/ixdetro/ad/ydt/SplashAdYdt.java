/*
 * Shows a ydt splash. loadSplash checks the screen and the keys, asks ydt for one vertical ad
 * through NativeAdYdt, downloads its image on a background thread and posts back to the main
 * thread. There show adds a full-size ImageView to the container. The listener hears onAdWillLoad
 * and then onAdFailed or onAdDisplay, plus onAdClicked on each tap; if the screen is gone before a
 * step, that step reports nothing.
 */
package com.ixdetro.ad.ydt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdetro.ad.AbsSplashAd;
import com.ixdetro.ad.OnSplashListener;
import com.ixdetro.ad.config.StringCallback;
import com.ixdetro.ad.utils.Logger;
import com.ixdetro.ad.ydt.entity.AdDataRef;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * ydt开屏:拉取一条竖图广告,图片下载后放进容器;倒计时由应用自己显示
 */
public class SplashAdYdt extends AbsSplashAd {

    @Override
    protected void loadSplash(@NonNull final OnSplashListener onSplashListener) {
        final Activity activity = getValidActivity();
        final ViewGroup viewGroup = getValidViewGroup();
        // When the screen is already gone, nothing is reported, not even onAdWillLoad.
        if (activity == null || viewGroup == null) {
            Logger.e("splash is invalid");
            return;
        }
        if (mConfig == null) {
            // "null" is passed as the platform because none is known without a config.
            onSplashListener.onAdFailed("null", -1, "splash config is null");
            return;
        }
        final String platform = mConfig.platform;
        // onAdWillLoad comes before the key checks, so a key failure always follows it.
        onSplashListener.onAdWillLoad(platform);
        if (TextUtils.isEmpty(mConfig.appKey) || TextUtils.isEmpty(mConfig.subKey) || TextUtils.isEmpty(platform)) {
            onSplashListener.onAdFailed(platform, -1, "splash key is invalid");
            return;
        }
        // Asks for one ad with a vertical image.
        NativeAdYdt.request(activity, mConfig, 1, true, new StringCallback<String>(activity) {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                // A failed response is parsed as "", which throws inside parse and gives an empty
                // list, so it is reported as "no ad".
                List<AdDataRef> ads = NativeAdYdt.parse(response.isSucceed() ? response.succeed() : "");
                if (ads.isEmpty()) {
                    onSplashListener.onAdFailed(platform, -1, "no ad");
                } else {
                    // Only the first ad is used.
                    loadImage(platform, ads.get(0), onSplashListener);
                }
            }

            @Override
            public void onException(Exception e) {
                onSplashListener.onAdFailed(platform, -1, String.valueOf(e.getLocalizedMessage()));
            }
        });
    }

    private void loadImage(final String platform, final AdDataRef ad, final OnSplashListener onSplashListener) {
        // Network I/O must stay off the main thread, so the download runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = new URL(ad.image).openStream();
                    // decodeStream returns null for data it cannot decode, and a bad or null image
                    // URL throws, so both cases reach show with a null bitmap.
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    Logger.e("ydt splash image failed:" + e.getLocalizedMessage());
                }
                final Bitmap image = bitmap;
                // Views may only be touched on the main thread, so show is posted there.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        show(platform, ad, image, onSplashListener);
                    }
                });
            }
        }).start();
    }

    private void show(final String platform, AdDataRef ad, Bitmap image, final OnSplashListener onSplashListener) {
        // Checked again because the screen may have closed during the download; in that case the
        // result is dropped without a callback.
        Activity activity = getValidActivity();
        final ViewGroup viewGroup = getValidViewGroup();
        if (activity == null || viewGroup == null) {
            return;
        }
        if (image == null) {
            onSplashListener.onAdFailed(platform, -1, "splash image is invalid");
            return;
        }
        // -1 makes the wrapper build no template view; it is used here only for tracking and the
        // landing page.
        final AdDataRefYdt dataRef = new AdDataRefYdt(activity, ad, -1);
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the click and opens the landing page before the listener is told.
                dataRef.handleClick(viewGroup);
                onSplashListener.onAdClicked(platform);
            }
        });
        // Added on top of whatever the container already holds, filling it in both directions.
        viewGroup.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The impression is reported only once the view is in the container.
        dataRef.handleView(viewGroup);
        onSplashListener.onAdDisplay(platform, false);
    }
}
