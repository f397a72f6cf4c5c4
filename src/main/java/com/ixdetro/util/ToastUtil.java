/*
 * Shows short or long toasts from text or a string resource. Every public method goes through
 * show(), which shows the toast at once on the main thread and otherwise posts it to the main
 * looper.
 */
package com.ixdetro.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示;可在任何线程调用,总在主线程显示
 */
public class ToastUtil {

    public static void showToast(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showGeneralToast(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showGeneralToastLongTime(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    private static void show(final Context context, final String text, final int duration) {
        // Comparing loopers detects the main thread; a background thread without a looper has a
        // null myLooper and takes the post branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, duration).show();
                }
            });
        }
    }
}
