/*
 * Runs periodic tasks on the main looper, with every timer kept in one static list that the static
 * methods act on together. Creating a timer only registers it. resetAppRepeatTimer starts or
 * restarts every timer, each first running after one period. Each run then reposts itself until
 * STOP_ALLREPEATIMER is set or its callback is removed.
 */
package com.ixdetro.generalcontroller;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用在前台时重复执行的任务;离开前台全部停下,回来时重新开始
 */
public class RepeatTimer {
    public static boolean STOP_ALLREPEATIMER = false;

    private static final List<RepeatTimer> sTimers = new ArrayList<>();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private final long mPeriod;
    private final Runnable mTask;
    private final Runnable mRepeat = new Runnable() {
        @Override
        public void run() {
            // Setting the flag ends each chain at its next run instead of removing the pending
            // posts.
            if (!STOP_ALLREPEATIMER) {
                mTask.run();
                sHandler.postDelayed(this, mPeriod);
            }
        }
    };

    public RepeatTimer(long period, Runnable task) {
        mPeriod = period;
        mTask = task;
        sTimers.add(this);
    }

    public static void resetAppRepeatTimer() {
        STOP_ALLREPEATIMER = false;
        for (RepeatTimer timer : sTimers) {
            // Removing first means repeated resets never leave a timer with two chains.
            sHandler.removeCallbacks(timer.mRepeat);
            sHandler.postDelayed(timer.mRepeat, timer.mPeriod);
        }
    }

    /**
     * Leaves the flag unchanged, so a later reset restarts these timers.
     */
    public static void stopAllRepeatTimer() {
        for (RepeatTimer timer : sTimers) {
            sHandler.removeCallbacks(timer.mRepeat);
        }
    }

    public static void onDestory() {
        stopAllRepeatTimer();
        // Cleared timers are no longer reached by reset, so new ones must be constructed.
        sTimers.clear();
    }
}
