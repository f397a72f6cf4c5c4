/*
 * Base for splash ads: initModel stores the key config, then loadSplashAD keeps weak references to
 * the activity and container and hands control to the subclass's loadSplash. Subclasses read them
 * back through getValidActivity and getValidViewGroup. These return null once the objects are
 * collected or, for the activity, once it is finishing.
 */
package com.ixdetro.ad;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.ixdetro.ad.config.AdKeyConfig;

import java.lang.ref.WeakReference;

/**
 * 开屏广告基类
 */
public abstract class AbsSplashAd {

    protected AdKeyConfig mConfig;
    /**
     * Weak so that a pending load does not keep a closed screen in memory.
     */
    private WeakReference<Activity> mActivityRef;
    private WeakReference<ViewGroup> mContainerRef;

    public void initModel(AdKeyConfig config) {
        mConfig = config;
    }

    public void loadSplashAD(@NonNull Activity activity, @NonNull ViewGroup container,
                             @NonNull OnSplashImpl listener) {
        mActivityRef = new WeakReference<>(activity);
        mContainerRef = new WeakReference<>(container);
        loadSplash(listener);
    }

    protected abstract void loadSplash(@NonNull OnSplashListener onSplashListener);

    protected Activity getValidActivity() {
        // Null before loadSplashAD has run.
        Activity activity = mActivityRef == null ? null : mActivityRef.get();
        return activity == null || activity.isFinishing() ? null : activity;
    }

    protected ViewGroup getValidViewGroup() {
        return mContainerRef == null ? null : mContainerRef.get();
    }
}
