/*
 * Extends the splash callbacks with ad-disabled and countdown-tick notifications.
 */
package com.ixdetro.ad;

/**
 * 开屏回调的实现,增加了广告禁用和倒计时的回调
 */

public abstract class OnSplashImpl implements OnSplashListener {
    public abstract void onAdDisable();
    public abstract void onAdTimeTick(long l);
}
