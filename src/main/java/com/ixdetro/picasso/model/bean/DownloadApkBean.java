/*
 * An app package download with a progress notification. readJson reads the id, name, icon and
 * download url; subclasses choose the file location through getApkPath, which install hands to the
 * installer. The transient fields hold per-download runtime state that is left out when the bean
 * is serialized.
 */
package com.ixdetro.picasso.model.bean;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.androidesk.R;
import com.ixdetro.picasso.download.DownloadingBoardcast;
import com.ixdetro.picasso.util.AppInstallUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带通知栏进度的安装包下载
 */
public abstract class DownloadApkBean extends ItemBean {
    private static final long serialVersionUID = 1L;

    public String apkURL;
    /**
     * Serves as the notification id and as the interrupt broadcast's request code and extra, tying
     * the notification to its DownloadingBoardcast.
     */
    public transient int mNotifyId;
    public transient DownloadingBoardcast mDownloadingReceiver;
    public transient Notification notification;
    public transient NotificationManager nManager;

    @Override
    public void readJson(JSONObject object) throws JSONException {
        id = object.getString("id");
        name = object.optString("name");
        thumbURL = object.optString("icon");
        apkURL = object.optString("url");
    }

    /**
     * 安装包保存的位置
     */
    public abstract String getApkPath();

    public void install(Context context) {
        AppInstallUtil.appInstall(context, getApkPath());
    }

    /**
     * 显示下载通知;点击通知时发出contentIntent,为空时点击中断下载
     */
    public void startNotification(Context context, PendingIntent contentIntent) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.download_notification);
        views.setTextViewText(R.id.sync_text, name);
        // Progress starts at 0 of a maximum of 100.
        views.setProgressBar(R.id.sync_pb, 100, 0, false);
        if (contentIntent == null) {
            // With no caller intent, a tap sends ACTION_INTERRUPT carrying mNotifyId; that request
            // code gives each notification its own PendingIntent, and FLAG_UPDATE_CURRENT
            // refreshes its extras.
            contentIntent = PendingIntent.getBroadcast(context, mNotifyId,
                    new Intent(DownloadingBoardcast.ACTION_INTERRUPT).putExtra(DownloadingBoardcast.EXTRA_NOTIFY_ID, mNotifyId),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContent(views)
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .build();
        // nManager must be assigned before this call; this method never sets it.
        nManager.notify(mNotifyId, notification);
    }
}
