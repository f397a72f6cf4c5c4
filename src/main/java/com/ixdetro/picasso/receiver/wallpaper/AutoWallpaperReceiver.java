/*
 * Drives periodic random wallpaper changes from a repeating AlarmManager broadcast that targets
 * this receiver itself. On each tick it first checks whether auto-change is on and whether night
 * mode's quiet hours apply. If it goes ahead, it gathers candidate image paths from either the
 * user's custom list in the auto-change database or the local wallpaper directories, hands them to
 * WpRandomSetWallpaperTask, and re-arms the alarm. A boot broadcast only re-creates the alarm,
 * because AlarmManager alarms do not survive a reboot. The interval is an index, kept in the
 * frequency preference, into the auto_change_frequency_value string array, and getChangeImageTime
 * and onReceive read it the same way.
 */
package com.ixdetro.picasso.receiver.wallpaper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ixdetro.picasso.Const;
import com.ixdetro.picasso.model.database.WpAutoChangeDbAdapter;
import com.ixdetro.picasso.task.wallpaper.WpRandomSetWallpaperTask;
import com.ixdetro.picasso.util.wallpaper.WpWallpaperUtil;
import com.ixdetro.picasso.view.wallpaper.WpAutoChangeConfigFragment;
import com.ixdetro.util.CtxUtil;
import com.ixdetro.util.LogUtil;
import com.ixdetro.util.PrefUtil;
import com.androidesk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class AutoWallpaperReceiver extends BroadcastReceiver {
    public final String tag = AutoWallpaperReceiver.class.getSimpleName();
    private static final String Change_Auto = "com.ixdetro.widget.onekey.auto.change";
    private Context context = null;

    /**
     * Returns the change interval in minutes; setAlarm multiplies it by 60 to get seconds. With no
     * saved choice, index 3 of the resource array is used. A non-numeric entry or an index past
     * the end of the array throws here, and nothing catches it.
     */
    public static double getChangeImageTime(Context context) {
        String[] minute = context.getResources().getStringArray(R.array.auto_change_frequency_value);
        int position = PrefUtil.getInt(context, "WP_FREQUENCY_CHANGED", 3);
        return Double.parseDouble(minute[position]);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The status broadcast runs onAutoChanged first but does not return, so control goes on
        // through the same checks as an alarm tick.
        if (null != action && action.equals(Change_Auto)) {
            int source = intent.getIntExtra("source", -1);
            onAutoChanged(context, source);
        }
        boolean isAutoChangeOn = PrefUtil.getBoolean(context, "WP_AUTO_CHANGED", false);
        String[] minute = context.getResources().getStringArray(R.array.auto_change_frequency_value);
        int position = PrefUtil.getInt(context, "WP_FREQUENCY_CHANGED", 3);
        Cursor c = null;
        try {
            // The alarm intent built by setAlarm carries no action, so it skips this branch and
            // the check above and reaches the change below.
            if (null != action && action.equals("android.intent.action.BOOT_COMPLETED")) {
                // 开机启动
                if (isAutoChangeOn) {
                    setAlarm(context, Double.parseDouble(minute[position]));
                    LogUtil.i(this, "onReceive",
                            "auto wallpaper started: every " + minute[position] + " minutes");
                } else {
                    LogUtil.i(this, "onReceive", "auto wallpaper not enabled");
                }
                return;
            }
            // Turning the setting off takes effect on the next tick: the alarm cancels itself
            // instead of changing the wallpaper.
            if (!isAutoChangeOn) {
                cancleAlarm(context);
                return;
            }

            boolean nightModeOn = PrefUtil.getBoolean(context, "NIGHT_MODE", false);
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // The quiet window is 02:00 through 05:59 local time, so hour 5 returns here and hour
            // 6 goes on. A skipped tick leaves the repeating alarm in place.
            if (nightModeOn && hour >= 2 && hour < 6) {
                LogUtil.w(this, "onReceive", "night mode on and it's idle time.");
                return;
            }

            LogUtil.i(this, "onReceive", "start");
            // 随机获取图片设置
            Object[] paths = null;
            if (PrefUtil.getBoolean(context, "AUTO_WALLPAPERS_CUSTOM", false)) {
                List<String> beans = new ArrayList<String>();

                WpAutoChangeDbAdapter dbAdapter = WpAutoChangeDbAdapter.getInstance();
                c = dbAdapter.findAll(context);
                // Rows whose path is empty or whose file no longer exists are dropped, so paths
                // can end up empty.
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    String path = c.getString(c.getColumnIndexOrThrow(WpAutoChangeDbAdapter.TABLE_KEY_PATH));
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        LogUtil.i(tag, "path = " + path);
                        if (file.exists()) {
                            beans.add(path);
                        }
                    }

                    c.moveToNext();
                }

                paths = beans.toArray();
            } else {
                // Default mode pools the built-in cache directory and the external download
                // directory; a directory not made yet adds nothing.
                ArrayList<Object> pathsArray = new ArrayList<Object>();
                File wallpaperDir = new File(Const.Dir.getLocalWp());// 内置分类壁纸缓存地址
                if (wallpaperDir.isDirectory())
                    pathsArray.addAll(Arrays.asList(wallpaperDir.listFiles()));

                String exDirPath = Const.Dir.getExteranlLocalWp(context);// Picasso 下载地址
                if (!TextUtils.isEmpty(exDirPath) && new File(exDirPath).isDirectory()) {
                    pathsArray.addAll(Arrays.asList(new File(exDirPath).listFiles()));// 下载过的壁纸
                }
                paths = pathsArray.toArray();
            }

            // Re-arming after the task starts replaces the running repeating alarm, because the
            // PendingIntent matches. The next change is therefore a full interval from now.
            new WpRandomSetWallpaperTask(context, paths).start();

            // 循环
            setAlarm(context, Double.parseDouble(minute[position]));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // c is declared outside the try so the finally can close the cursor on every exit,
            // including the early returns. It stays null in the default-directory branch.
            CtxUtil.closeDBCursor(c);
        }
    }

    public static void setAlarm(Context context, double time) {
        // Converts minutes to whole seconds, truncating. For example, 0.5 gives 30, so the first
        // fire is 30000 ms from now and it repeats every 30000 ms. ELAPSED_REALTIME counts from
        // boot and does not wake the device, so a due alarm fires when the device next wakes.
        int m = (int) (time * 60);
        Intent intent = new Intent(context, AutoWallpaperReceiver.class);
        // Request code 0 and an intent carrying only this component give the same PendingIntent
        // identity that cancleAlarm builds, which lets both cancelling and re-arming find this
        // alarm.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long firstTime = SystemClock.elapsedRealtime();
        am.setRepeating(AlarmManager.ELAPSED_REALTIME, firstTime + m * 1000, m * 1000, pi);
    }

    public static void cancleAlarm(Context context) {
        Intent intent = new Intent(context, AutoWallpaperReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    @SuppressWarnings("deprecation")
    private void onAutoChanged(Context ctx, int source) {
        boolean hasWallpapers;
        // Only source 2 does anything; the default -1 and every other value leave settings alone.
        // It passes the current on/off preference and whether any wallpapers exist to
        // changeAutoChangeStatus.
        if (source == 2) {
            boolean isOpen = PrefUtil.getBoolean(ctx, "WP_AUTO_CHANGED", false);
            hasWallpapers = WpWallpaperUtil.isExistWallpapers(ctx);
            WpAutoChangeConfigFragment.changeAutoChangeStatus(ctx, isOpen, hasWallpapers, false);
        }
    }

}
