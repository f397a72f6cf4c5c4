/*
 * Receives download broadcasts carrying an id, a type and a state, keeps track of the ids still
 * downloading, and forwards each broadcast to every registered DownloadListener as a progress,
 * completed, error or stopped callback. Listeners are added and cleared under the class lock and
 * stay registered until clearListeners.
 */
package com.ixdetro.picasso.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixdetro.picasso.download.DownloadListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 把下载广播分发给下载监听
 */
public class DownloadReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.ixdetro.picasso.view.HomeActivity";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_STATE = "state";
    public static final String EXTRA_PROGRESS = "progress";
    public static final String EXTRA_TOTAL = "total";
    public static final int STATE_PROGRESS = 1;
    public static final int STATE_COMPLETED = 2;
    public static final int STATE_ERROR = 3;
    public static final int STATE_STOPPED = 4;

    /** 正在下载的id */
    public static final List<String> downingList = new ArrayList<>();
    private static final List<DownloadListener> sListeners = new ArrayList<>();

    public static synchronized void addDownloadListener(DownloadListener listener) {
        sListeners.add(listener);
    }

    public static synchronized void clearListeners() {
        sListeners.clear();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String id = intent.getStringExtra(EXTRA_ID);
        int type = intent.getIntExtra(EXTRA_TYPE, 0);
        int state = intent.getIntExtra(EXTRA_STATE, 0);
        // An id joins the list once, on its first progress broadcast; any other state, including a
        // missing one that reads as 0, removes it.
        if (state == STATE_PROGRESS) {
            if (!downingList.contains(id)) {
                downingList.add(id);
            }
        } else {
            downingList.remove(id);
        }
        List<DownloadListener> listeners;
        synchronized (DownloadReceiver.class) {
            // Dispatching over a copy lets a listener add or clear listeners during its callback
            // without disturbing the loop.
            listeners = new ArrayList<>(sListeners);
        }
        for (DownloadListener listener : listeners) {
            if (state == STATE_PROGRESS) {
                // Missing progress or total extras arrive as 0.
                listener.downloadProgressUpdate(id, type, intent.getIntExtra(EXTRA_PROGRESS, 0),
                        intent.getIntExtra(EXTRA_TOTAL, 0));
            } else if (state == STATE_COMPLETED) {
                listener.downloadCompleted(id, type);
            } else if (state == STATE_ERROR) {
                listener.downloadError(id, type);
            } else if (state == STATE_STOPPED) {
                listener.downloadStoped(id, type);
            }
        }
    }
}
