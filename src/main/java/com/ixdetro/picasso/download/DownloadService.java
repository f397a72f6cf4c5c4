/*
 * A started service with no binding and no work of its own; create starts it so the process keeps
 * a running service.
 */
package com.ixdetro.picasso.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 首页在时保持运行,让后台的下载不随界面结束
 */
public class DownloadService extends Service {

    public static void create(Context context) {
        context.startService(new Intent(context, DownloadService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not recreate the service after killing the
        // process.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
