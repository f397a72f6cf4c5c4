/*
 * Connects the app to a separate live wallpaper app. It checks whether that package is installed
 * and new enough, opens its screens through custom scheme URIs addressed only to that package,
 * launches it, or opens its download page.
 */
package com.ixdetro.transferliveapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.ixdetro.util.CtxUtil;

/**
 * 动态壁纸应用:是否装了、版本够不够,用它的scheme打开它的页面,或去下载它
 */
public class TLAgent {
    public static final String LIVE_PACKAGE = "com.ixdetro.live";
    /** 能打开下面这些scheme的最低版本 */
    static final int LIVE_MIN_VERSION_CODE = 20;
    private static final String SCHEME = "ixdetrolive://";
    private static final String DOWNLOAD_URL = "http://apk.live-app.example/download";

    /**
     * Null when the package is missing or the lookup fails for any reason.
     */
    private static PackageInfo liveInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(LIVE_PACKAGE, 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean liveIsInstalled(Context context) {
        return CtxUtil.isAppInstalled(context, LIVE_PACKAGE);
    }

    /**
     * Requires version code 20 or higher; an older or absent app gives false.
     */
    public static boolean liveIsSupport(Context context) {
        PackageInfo info = liveInfo(context);
        return info != null && info.versionCode >= LIVE_MIN_VERSION_CODE;
    }

    public static String getDetailScheme(String id) {
        // The id is appended without encoding.
        return SCHEME + "detail?id=" + id;
    }

    public static void launchLiveDetailActivity(Context context, String id) {
        launchScheme(context, getDetailScheme(id));
    }

    public static void launchLivePreActivity(Context context, String id) {
        launchScheme(context, SCHEME + "preview?id=" + id);
    }

    public static void launchSlPreActivity(Context context, String id) {
        launchScheme(context, SCHEME + "slpreview?id=" + id);
    }

    public static void launchLiveApp(Context context) {
        // Throws ActivityNotFoundException when the package has no launch intent, for example when
        // it is not installed.
        CtxUtil.launchAppFormPackage(context, LIVE_PACKAGE);
    }

    /**
     * 打开下载页;scheme不为空时,装好后由下载页打开这个页面
     */
    public static void downloadLiveWallpaperHttp(Context context, String scheme) {
        // The scheme is percent-encoded so that its own ? and = stay inside the single scheme
        // parameter. A null scheme gives the bare download page.
        String url = scheme == null ? DOWNLOAD_URL : DOWNLOAD_URL + "?scheme=" + Uri.encode(scheme);
        CtxUtil.launchApp(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void launchScheme(Context context, String scheme) {
        // setPackage limits the intent to the live app, so only that app can handle the scheme. If
        // the app is absent, startActivity throws ActivityNotFoundException.
        CtxUtil.launchApp(context, new Intent(Intent.ACTION_VIEW, Uri.parse(scheme)).setPackage(LIVE_PACKAGE));
    }
}
