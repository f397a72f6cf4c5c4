/*
 * Base for brand-specific lock screen setters: a subclass implements setLockWallaper and
 * checkSupport using the stored context and brand. The constructor declares reflection exceptions
 * for subclasses to throw.
 */
package com.ixdetro.picasso.util.wallpaper;

import android.content.Context;

/**
 * 某个品牌手机上设锁屏壁纸的办法;checkSupport说这台手机能不能用
 */
public abstract class WpLockScreenWallpaper {
    protected Context context;
    protected String brand;

    public WpLockScreenWallpaper(Context context, String brand) throws SecurityException, NoSuchMethodException {
        this.context = context;
        this.brand = brand;
    }

    public abstract boolean setLockWallaper(String path);

    public abstract boolean checkSupport();

    /**
     * 用完后放开Context
     */
    public void distory() {
        // After this call, context is null, so a subclass that reaches it afterwards gets null.
        context = null;
    }
}
