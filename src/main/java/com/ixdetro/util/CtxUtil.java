/*
 * Static helpers that read this app's package data and manifest meta-data, inspect APK files,
 * start activities and broadcasts, and check the current live wallpaper. Most lookups that can
 * fail catch the error and return a fallback such as null, 0 or false instead of throwing.
 * launchApp, and every launcher built on it, reports a missing target by throwing
 * ActivityNotFoundException.
 */
package com.ixdetro.util;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ixdetro.picasso.view.livewallpaper.LwVideoLiveWallpaper;

public class CtxUtil {

    /**
     * 清单里meta-data UMENG_CHANNEL给的渠道
     */
    public static String getUmengChannel(Context context) {
        Bundle metaData = getMetaData(context);
        // Null when the meta-data cannot be read or has no such key.
        return metaData == null ? null : metaData.getString("UMENG_CHANNEL");
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            LogUtil.e("CtxUtil", "getVersionCode", e.toString());
            // 0 stands for an unknown version.
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            LogUtil.e("CtxUtil", "getVersionName", e.toString());
            return "";
        }
    }

    /**
     * 安装包文件里的包名,读不出时返回null
     */
    public static String getLocalApkPackageName(Context context, String apkPath) {
        // Reads the archive without installing it; a missing or unparseable file gives null.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null ? null : info.packageName;
    }

    /**
     * 打开应用;intent为空(应用没装)时抛出ActivityNotFoundException
     */
    public static void launchApp(Context context, Intent intent) {
        // Lets callers pass the result of getLaunchIntentForPackage straight in: the null it
        // returns for an absent app becomes the same exception startActivity throws when nothing
        // handles an intent.
        if (intent == null) {
            throw new ActivityNotFoundException("app not installed");
        }
        // Needed because the context may not be an Activity; starting an activity from a
        // non-Activity context without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            // Only a missing package is caught and reported as false; other exceptions propagate.
            return false;
        }
    }

    public static void launchAppFormPackage(Context context, String packageName) {
        launchApp(context, context.getPackageManager().getLaunchIntentForPackage(packageName));
    }

    public static void closeDBCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 发给本应用的广播(清单里的接收者只收指定了包的广播)
     */
    public static void sendBroadcast(Context context, String action) {
        // setPackage keeps the broadcast inside this app.
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
    }

    /**
     * 回到桌面
     */
    public static void launchHome(Context context) {
        launchApp(context, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
    }

    /**
     * 当前的动态壁纸是应用的视频壁纸
     */
    public static boolean isVideoWpServiceRun(Context context) {
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        // True only when a live wallpaper is set and its service is LwVideoLiveWallpaper; a static
        // wallpaper has no WallpaperInfo.
        return info != null && LwVideoLiveWallpaper.class.getName().equals(info.getServiceName());
    }

    /**
     * 锁屏包(path)要的引擎版本比应用自带的新
     */
    public static boolean checkEngineNeedUpdate(Context context, String path) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        // Example: an archive with version code 12 against a bundled engine of 10 gives true. An
        // unreadable file gives false.
        return info != null && info.versionCode > getEngineVersionCode(context);
    }

    /** 应用自带的锁屏引擎的版本,在清单的meta-data里 */
    public static String getEngineVersionName(Context context) {
        Bundle metaData = getMetaData(context);
        return metaData == null ? "" : metaData.getString("ENGINE_VERSION_NAME", "");
    }

    public static int getEngineVersionCode(Context context) {
        Bundle metaData = getMetaData(context);
        // Gives 0 when the meta-data or the key is missing, so any readable archive with a
        // positive version code then counts as newer.
        return metaData == null ? 0 : metaData.getInt("ENGINE_VERSION_CODE", 0);
    }

    private static Bundle getMetaData(Context context) {
        try {
            // metaData itself is null when the manifest declares none, and callers treat that like
            // a failed lookup.
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (Exception e) {
            LogUtil.e("CtxUtil", "getMetaData", e.toString());
            return null;
        }
    }
}
