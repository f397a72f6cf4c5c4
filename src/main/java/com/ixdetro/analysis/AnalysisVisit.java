/*
 * Times one foreground visit with a single static start time that all callers share, guarded by
 * the class lock.
 */
package com.ixdetro.analysis;

/**
 * 一次访问:从进入前台到离开
 */
public class AnalysisVisit {

    /** 桌面小部件的心跳 */
    public enum HeartType {
        Widget4x4, Widget4x1
    }

    private static long sStartTime;

    public static synchronized void begin() {
        // Repeated begin calls keep the first start. end truncates to whole seconds, so 2,999 ms
        // gives 2.
        if (sStartTime == 0) {
            sStartTime = System.currentTimeMillis();
        }
    }

    /**
     * 结束这次访问,返回访问的秒数;没有开始时为0
     */
    public static synchronized long end() {
        long seconds = sStartTime == 0 ? 0 : (System.currentTimeMillis() - sStartTime) / 1000;
        sStartTime = 0;
        return seconds;
    }
}
