/*
 * Keeps a map from package name to apk path in its own private preferences file, reached through
 * the application context from Utils. An entry is added after a download and removed, together
 * with its apk file, once that package installs.
 */
package com.ixdetro.picasso.model.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixdetro.ad.config.Utils;

import java.io.File;
import java.util.Map;

/**
 * 下载到本地的安装包和它们的包名;应用装好后删除安装包
 */
public class LocalAPKManager {
    private static final String PREF_NAME = "local_apk";

    private static SharedPreferences getPref() {
        return Utils.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String pkgName, String apkPath) {
        // A null name or path is dropped silently.
        if (pkgName != null && apkPath != null) {
            getPref().edit().putString(pkgName, apkPath).apply();
        }
    }

    /**
     * 包名到安装包路径
     */
    public static Map<String, ?> getAll() {
        return getPref().getAll();
    }

    /**
     * 应用已安装:删除它的安装包
     */
    public static void onInstalled(String pkgName) {
        String path = getPref().getString(pkgName, null);
        if (path != null) {
            // The entry is removed whether or not the file delete succeeds.
            new File(path).delete();
            getPref().edit().remove(pkgName).apply();
        }
    }
}
