/*
 * Turns a tap on a download notification into a flag. regester registers one instance per
 * notification id for ACTION_INTERRUPT, and onReceive sets the flag only when the broadcast's
 * notifyId matches. The owner reads isInterrupted, then passes the same instance to unregester.
 */
package com.ixdetro.picasso.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 点击下载通知时发出的中断广播,由对应通知的接收者记下
 */
public class DownloadingBoardcast extends BroadcastReceiver {
    public static final String ACTION_INTERRUPT = "com.ixdetro.picasso.download.INTERRUPT";
    public static final String EXTRA_NOTIFY_ID = "notifyId";

    private final int mNotifyId;
    private boolean mInterrupted;

    private DownloadingBoardcast(int notifyId) {
        mNotifyId = notifyId;
    }

    public static DownloadingBoardcast regester(Context context, int notifyId) {
        DownloadingBoardcast receiver = new DownloadingBoardcast(notifyId);
        context.registerReceiver(receiver, new IntentFilter(ACTION_INTERRUPT));
        return receiver;
    }

    public static void unregester(Context context, DownloadingBoardcast receiver) {
        context.unregisterReceiver(receiver);
    }

    public boolean isInterrupted() {
        return mInterrupted;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every registered receiver sees each broadcast, so the id is compared; broadcasts lacking
        // the extra read as -1 and never match any other id.
        if (intent.getIntExtra(EXTRA_NOTIFY_ID, -1) == mNotifyId) {
            mInterrupted = true;
        }
    }
}
