/*
 * A singleton that listens through the local broadcast manager for push-data broadcasts and hands
 * their extras to TransferManager to open a page. init must run before anything is received;
 * calling it again first unregisters from the previous context.
 */
package com.ixdetro.picasso.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ixdetro.picasso.model.manager.TransferManager;

/**
 * 收到推送的数据时按其内容打开对应页面
 */
public class PushDataObserver {
    public static final String ACTION_PUSH_DATA = "com.ixdetro.picasso.PUSH_DATA";
    private static final PushDataObserver sInstance = new PushDataObserver();

    private Context mContext;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The copy keeps only the extras, not the action, and adds FLAG_ACTIVITY_NEW_TASK
            // because the stored context is the application context, not an activity.
            Intent target = new Intent().putExtras(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            TransferManager.transferAction(mContext, target);
        }
    };

    public static PushDataObserver getInstance() {
        return sInstance;
    }

    public synchronized void init(Context context) {
        if (mContext != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        }
        // Keeping the application context means the singleton holds no activity.
        mContext = context.getApplicationContext();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, new IntentFilter(ACTION_PUSH_DATA));
    }
}
