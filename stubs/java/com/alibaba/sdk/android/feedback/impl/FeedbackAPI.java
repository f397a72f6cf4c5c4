// Stand-in for the Alibaba feedback SDK (not rebuilt): the unread count is this stand-in's state,
// which only a test sets; opening the feedback screen reads the replies and clears it.
package com.alibaba.sdk.android.feedback.impl;

import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

public class FeedbackAPI {
    private static int sUnreadCount;

    public static void setUnreadCount(int count) {
        sUnreadCount = count;
    }

    public static void getFeedbackUnreadCount(final IUnreadCountCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(sUnreadCount);
            }
        }).start();
    }

    public static void openFeedbackActivity() {
        sUnreadCount = 0;
        Context context = FeedbackActivity.application();
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
