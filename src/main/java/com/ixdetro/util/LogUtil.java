/*
 * Thin wrappers over android.util.Log at info, warning and error levels. Each one resolves its tag
 * through tag(), and the three-argument forms put the method name and a colon before the message.
 */
package com.ixdetro.util;

import android.util.Log;

/**
 * 应用日志;tag可以是字符串,也可以是调用者本身(取其类名)
 */
public class LogUtil {

    private static String tag(Object tag) {
        // A String is used as given, null becomes "null", and any other object gives its class's
        // simple name, so passing an activity tags the line with that activity's class name.
        return tag instanceof String ? (String) tag : tag == null ? "null" : tag.getClass().getSimpleName();
    }

    public static void i(Object tag, String msg) {
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void i(Object tag, String method, String msg) {
        Log.i(tag(tag), method + ": " + msg);
    }

    public static void w(Object tag, String msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    public static void w(Object tag, String method, String msg) {
        Log.w(tag(tag), method + ": " + msg);
    }

    public static void e(Object tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    public static void e(Object tag, String method, String msg) {
        Log.e(tag(tag), method + ": " + msg);
    }
}
