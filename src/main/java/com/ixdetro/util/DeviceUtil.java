/*
 * Static helpers for screen size and density conversion, device brand and model, a device
 * identifier, and external storage state.
 */
package com.ixdetro.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DeviceUtil {

    public static int px2dip(Context context, int px) {
        // Adding 0.5 before the cast rounds positive values. At density 3, 100 px gives 33.33,
        // plus 0.5 is 33.83, which casts to 33.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dip) {
        // At density 2.75, 4 dp gives 11, plus 0.5 is 11.5, which casts to 11.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 屏幕宽度,像素
     */
    public static int getDisplayW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayH(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 屏幕的实际宽度,包括导航栏,像素
     */
    public static int getRealDisplayW(Context context) {
        // Unlike getDisplayW, this includes the system bars, as reported by getRealMetrics.
        return getRealMetrics(context).widthPixels;
    }

    public static int getRealDisplayH(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    /**
     * 设备的唯一标识
     */
    public static String getUniqueID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // When ANDROID_ID is null, falls back to the hashCode of the build fingerprint as decimal
        // text.
        return androidId == null ? Build.FINGERPRINT.hashCode() + "" : androidId;
    }

    public static boolean isSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasExternalStorage(Context context) {
        // context is not used; this is the same check as isSDCardMounted.
        return isSDCardMounted();
    }

    public static String getExternalStorage(Context context) {
        // Returns the path whether or not storage is mounted.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
