/*
 * Holds app-wide settings as static members: runtime flags in PARAMS, external-storage paths in
 * Dir and service base URLs in URL. The Dir constants are built once, when Dir is first loaded,
 * from the external storage root, so they do not follow a later change of that root.
 */
package com.ixdetro.picasso;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Const {

    public static class PARAMS {
        public static boolean DEBUG = false;
        /** 当前是否展示广告:在线开关打开且不是VIP */
        public static boolean HAS_AD = true;
        public static boolean IS_VIP = false;
    }

    /**
     * 外部存储下的目录和文件,目录不以分隔符结尾
     */
    public static class Dir {
        public static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Picasso";
        public static final String CACHE = ROOT + "/cache";
        public static final String LOCAL_SPLASH = ROOT + "/splash";
        /**
         * Files here follow AD_APK_PATH, so String.format(AD_APK_PATH, "42") ends in
         * /apk/ad_42.apk.
         */
        public static final String LOCAL_APK = ROOT + "/apk";
        public static final String LOCAL_SCORE_APK = ROOT + "/scoreapk";
        public static final String LOCAL_SL = ROOT + "/locker";
        public static final String LOCAL_VIDEO_WP = ROOT + "/videowp";
        /** 广告应用安装包,%s为广告id */
        public static final String AD_APK_PATH = LOCAL_APK + "/ad_%s.apk";
        /** 积分墙应用安装包,%s为应用id */
        public static final String SCORE_APK_PATH = LOCAL_SCORE_APK + "/score_%s.apk";
        public static final String UID_DATA_PATH = ROOT + "/data/uid";
        public static final String LOCALSCORE_DATA = ROOT + "/data/localscore";

        /** 下载的壁纸 */
        public static String getLocalWp() {
            // Built on each call, but from the same ROOT.
            return ROOT + "/wallpaper";
        }

        /** 应用外部文件目录里的壁纸,没有外部存储时为空 */
        public static String getExteranlLocalWp(Context context) {
            // getExternalFilesDir returns null when external storage is unavailable, and that case
            // yields an empty string.
            File dir = context.getExternalFilesDir("wallpaper");
            return dir == null ? "" : dir.getAbsolutePath();
        }
    }

    public static class URL {
        /**
         * These fields are not final, so the base URLs can be reassigned at runtime.
         */
        public static String HOST_MAIN = "http://service.app.example/v1";
        public static String HOST_MAIN_V2 = "http://service.app.example/v2";
    }
}
