/*
 * Gets the process Application by reflection on ActivityThread.currentApplication, returning null
 * when that call fails.
 */
package com.ixdetro.ad.config;

import android.content.Context;

public class Utils {

    /**
     * 当前进程的Application
     */
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
