/*
 * Counts down on the main thread to a wall-clock end time converted once to the uptime clock.
 * start posts mTick, which reports the whole seconds left and reposts itself until the time is
 * reached, then calls timeEnd. A listener must be set before start, because mTick calls it without
 * a null check.
 */
package com.ixdetro.picasso.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 主线程倒计时:每秒报一次剩余的整秒数,到点时timeEnd;按开机时间计时,不受改系统时间影响
 */
public class ClockTicker {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mEndUptime;
    private ClockListener mListener;

    public interface ClockListener {
        void timeEnd();

        /** 剩余的整秒数 */
        void onTick(long tickTimeMillis);
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long left = mEndUptime - SystemClock.uptimeMillis();
            if (left <= 0) {
                mListener.timeEnd();
            } else {
                // Rounds up: 2500 ms left reports 3, and 1 ms left reports 1.
                mListener.onTick((left + 999) / 1000);
                // The wait is at most one second and shrinks to the remaining time near the end,
                // so timeEnd fires close to the target.
                mHandler.postDelayed(this, Math.min(1000, left));
            }
        }
    };

    /**
     * @param endTime 结束的时刻,System.currentTimeMillis()的时间
     */
    public void setEndTime(long endTime) {
        // The end is stored as an offset from now, e.g. 5000 ms ahead becomes the current uptime
        // plus 5000.
        mEndUptime = SystemClock.uptimeMillis() + endTime - System.currentTimeMillis();
    }

    public void setClockListener(ClockListener listener) {
        mListener = listener;
    }

    /** 第一次报数在下一个主线程循环 */
    public void start() {
        mHandler.post(mTick);
    }

    /** 停止,不再回调 */
    public void release() {
        mHandler.removeCallbacks(mTick);
    }
}
