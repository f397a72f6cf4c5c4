/*
 * Stores two boolean flags for video wallpapers through PrefUtil, and both read false until
 * written. One flag records whether preview and wallpaper play sound. The other records whether
 * the wallpaper service was marked as running, which reflects only what callers last stored, not a
 * live check of the service.
 */
package com.ixdetro.picasso.util.livewallpaper;

import android.content.Context;

import com.ixdetro.util.PrefUtil;

/**
 * 视频(动态)壁纸的设置和状态
 */
public class LwPrefUtil {
    private static final String KEY_PREVIEW_VOICE = "lw_preview_voice";
    private static final String KEY_LWP_STARTED = "lw_lwp_started";

    /** 预览和壁纸是否有声音 */
    public static boolean getPreviewVoice(Context context) {
        return PrefUtil.getBoolean(context, KEY_PREVIEW_VOICE, false);
    }

    public static void setPreviewVoice(Context context, boolean voice) {
        PrefUtil.putBoolean(context, KEY_PREVIEW_VOICE, voice);
    }

    /** 视频壁纸服务已经在跑 */
    public static boolean isLwpStarted(Context context) {
        return PrefUtil.getBoolean(context, KEY_LWP_STARTED, false);
    }

    public static void setLwpStarted(Context context, boolean started) {
        PrefUtil.putBoolean(context, KEY_LWP_STARTED, started);
    }
}
