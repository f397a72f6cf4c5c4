/*
 * Turns automatic wallpaper changing on or off by storing the WP_AUTO_CHANGED flag and setting or
 * cancelling the change alarm.
 */
package com.ixdetro.picasso.view.wallpaper;

import android.content.Context;

import com.androidesk.R;
import com.ixdetro.picasso.receiver.wallpaper.AutoWallpaperReceiver;
import com.ixdetro.picasso.view.GeneralFragment;
import com.ixdetro.util.PrefUtil;
import com.ixdetro.util.ToastUtil;

/**
 * 自动换壁纸的设置
 */
public class WpAutoChangeConfigFragment extends GeneralFragment {

    /**
     * 切换自动换壁纸:开着的关掉;关着的在有本地壁纸时打开并定时,没有时提示。showToast为true时提示结果
     */
    public static void changeAutoChangeStatus(Context context, boolean isOpen, boolean hasWallpapers, boolean showToast) {
        // isOpen is the state before the switch. For example, with isOpen false and hasWallpapers
        // true, the flag becomes true, the alarm is set at the stored interval, and the toast says
        // the feature is on.
        if (isOpen) {
            PrefUtil.putBoolean(context, "WP_AUTO_CHANGED", false);
            AutoWallpaperReceiver.cancleAlarm(context);
        } else if (hasWallpapers) {
            PrefUtil.putBoolean(context, "WP_AUTO_CHANGED", true);
            AutoWallpaperReceiver.setAlarm(context, AutoWallpaperReceiver.getChangeImageTime(context));
        } else {
            // With no wallpapers nothing changes, and this toast shows even when showToast is
            // false.
            ToastUtil.showToast(context, R.string.auto_change_no_wallpaper);
            return;
        }
        if (showToast) {
            ToastUtil.showToast(context, isOpen ? R.string.auto_change_off : R.string.auto_change_on);
        }
    }
}
