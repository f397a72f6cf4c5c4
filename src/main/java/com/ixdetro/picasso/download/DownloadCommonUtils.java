/*
 * Downloads APKs for DownloadApkBean items on a two-thread pool. Each change of state is reported
 * to DownloadReceiver as an in-app broadcast carrying id, type, state, percent and size in KB.
 * sStopped holds one stop flag per running id: add creates it, stopApk sets it, and the worker
 * removes it when done. Data goes to a .part file that is renamed to the final path only after the
 * whole body is read, so an unfinished download never sits at the final path.
 */
package com.ixdetro.picasso.download;

import android.content.Context;
import android.content.Intent;

import com.ixdetro.picasso.model.bean.DownloadApkBean;
import com.ixdetro.picasso.receiver.DownloadReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程下载安装包,进度以广播发给DownloadReceiver
 */
public class DownloadCommonUtils {
    /**
     * At most two downloads run together, and others wait in the queue.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(2);
    private static final Map<String, Boolean> sStopped = new ConcurrentHashMap<>();

    public static void add(final Context context, final DownloadApkBean bean) {
        // Only the application context is captured, so a queued task holds no Activity.
        final Context app = context.getApplicationContext();
        // The type is read once here and sent with every broadcast for this download.
        final int type = bean.metaInfo().type;
        sStopped.put(bean.id, false);
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(bean.getApkPath());
                File part = new File(file.getPath() + ".part");
                try {
                    file.getParentFile().mkdirs();
                    HttpURLConnection connection = (HttpURLConnection) new URL(bean.apkURL).openConnection();
                    int length = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(part);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int lastPercent = -1;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        // The flag is checked before each chunk is written, so a stop takes effect
                        // within one 8 KB read. The partial file is deleted and STOPPED is sent
                        // instead of ERROR.
                        if (Boolean.TRUE.equals(sStopped.get(bean.id))) {
                            out.close();
                            in.close();
                            part.delete();
                            send(app, bean.id, type, DownloadReceiver.STATE_STOPPED, 0, 0);
                            return;
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        // A length of 2,048,000 bytes with 1,024,000 done gives 50% and a total of
                        // 2,000 KB. An unknown length (-1) keeps the percent at 0 and the total at
                        // 0.
                        int percent = length > 0 ? (int) (done * 100 / length) : 0;
                        // Broadcasting only when the whole percent changes limits progress
                        // messages to about 101 per download.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            send(app, bean.id, type, DownloadReceiver.STATE_PROGRESS, percent, Math.max(length, 0) / 1024);
                        }
                    }
                    out.close();
                    in.close();
                    // A failed rename is thrown so that it reaches the same catch as other
                    // failures.
                    if (!part.renameTo(file)) {
                        throw new IOException("cannot save " + file);
                    }
                    send(app, bean.id, type, DownloadReceiver.STATE_COMPLETED, 100, Math.max(length, 0) / 1024);
                } catch (Exception e) {
                    part.delete();
                    send(app, bean.id, type, DownloadReceiver.STATE_ERROR, 0, 0);
                } finally {
                    // Removing the flag makes stopApk for a finished id a no-op.
                    sStopped.remove(bean.id);
                }
            }
        });
    }

    public static void stopApk(Context context, String id) {
        // Only ids currently registered by add are marked, so an unknown id adds no entry.
        if (sStopped.containsKey(id)) {
            sStopped.put(id, true);
        }
    }

    public static void stopDownloadService(Context context) {
        // Stops DownloadService only and leaves the executor and the stop flags untouched.
        context.stopService(new Intent(context, DownloadService.class));
    }

    private static void send(Context context, String id, int type, int state, int progress, int totalKb) {
        // setPackage keeps the broadcast inside this app.
        context.sendBroadcast(new Intent(DownloadReceiver.ACTION)
                .setPackage(context.getPackageName())
                .putExtra(DownloadReceiver.EXTRA_ID, id)
                .putExtra(DownloadReceiver.EXTRA_TYPE, type)
                .putExtra(DownloadReceiver.EXTRA_STATE, state)
                .putExtra(DownloadReceiver.EXTRA_PROGRESS, progress)
                .putExtra(DownloadReceiver.EXTRA_TOTAL, totalKb));
    }
}
