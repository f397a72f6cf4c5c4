// Stand-in for the Umeng analytics SDK (not rebuilt): events are kept in memory and logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static final List<String> sEvents = Collections.synchronizedList(new ArrayList<String>());
    private static boolean sDebug;

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static class UMAnalyticsConfig {
        final String appKey;
        final String channel;

        public UMAnalyticsConfig(Context context, String appKey, String channel, EScenarioType type,
                                 boolean catchUncaughtExceptions) {
            this.appKey = appKey;
            this.channel = channel;
        }
    }

    public static void startWithConfigure(UMAnalyticsConfig config) {
        record("start", config.appKey + "/" + config.channel);
    }

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void onResume(Context context) {
        record("resume", context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("pause", context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        record(eventId, null);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        record(eventId, String.valueOf(map));
    }

    /** The events recorded so far, as "id" or "id {attributes}". */
    public static List<String> getEvents() {
        return sEvents;
    }

    private static void record(String eventId, String attributes) {
        String event = attributes == null ? eventId : eventId + " " + attributes;
        sEvents.add(event);
        if (sDebug) {
            Log.d(TAG, event);
        } else {
            Log.i(TAG, event);
        }
    }
}
