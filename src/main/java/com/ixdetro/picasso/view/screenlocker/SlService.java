/*
 * Background service that stays started only while the locker preference is on. Each start checks
 * SlPrefs, and the service stops itself when the locker is off.
 */
package com.ixdetro.picasso.view.screenlocker;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 锁屏打开时常驻的服务;锁屏关掉后自己停止
 */
public class SlService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, SlService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When off, the service stops and returns START_NOT_STICKY, so the system does not
        // recreate it.
        if (!SlPrefs.isLockerEnabled(this)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
