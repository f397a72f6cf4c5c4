/*
 * Typed getters and setters over one private SharedPreferences file named by PREF_NAME, fetched
 * from the given Context on every call. Reads return the supplied default when the key is absent.
 * Writes use apply(), which updates memory at once and saves to disk in the background.
 */
package com.ixdetro.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的默认SharedPreferences
 */
public class PrefUtil {
    private static final String PREF_NAME = "picasso_pref";

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return getPref(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPref(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String def) {
        return getPref(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        getPref(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int def) {
        return getPref(context).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        getPref(context).edit().putInt(key, value).apply();
    }
}
