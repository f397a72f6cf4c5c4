/*
 * Sends the app's own analytics events. Each event method builds RequestParams and calls send,
 * which adds the event name and posts to the analysis URL through the shared HTTP client. Visit
 * timing goes to AnalysisVisit, whose begin and end bracket a foreground session. The daily widget
 * heartbeat stores the day it was sent under a key the caller supplies. When a send fails, it
 * records the type and key under KEY_LAST_HEART so that resendLastHeartVisit can retry it.
 */
package com.ixdetro.picasso.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.analysis.AnalysisVisit;
import com.ixdetro.http.AsyncHttpResponseHandler;
import com.ixdetro.http.RequestParams;
import com.ixdetro.util.CtxUtil;
import com.ixdetro.util.PrefUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 自有统计:事件发到统计服务器
 */
public class AnalysisUtil {
    private static final String KEY_LAST_HEART = "last_heart_visit";

    public static void event(String id, String... values) {
        RequestParams params = new RequestParams();
        // Values are joined with commas, e.g. ("a", "b") gives "a,b", and no values give an empty
        // string.
        params.put("values", TextUtils.join(",", values));
        send(null, id, params, null);
    }

    public static void eventHasEventURL(String event, String url) {
        RequestParams params = new RequestParams();
        params.put("url", url);
        send(null, event, params, null);
    }

    /**
     * 带标签和附加数据的事件,附加数据可以为空
     */
    public static void eventHasXd(String event, String label, Map<String, String> extra) {
        RequestParams params = new RequestParams();
        params.put("label", label);
        // A null map sends only the label and the event name.
        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        send(null, event, params, null);
    }

    public static void initVisit(Context context) {
        AnalysisVisit.begin();
    }

    public static void initApp(Context context) {
        RequestParams params = new RequestParams();
        params.put("version", CtxUtil.getVersionName(context));
        params.put("channel", CtxUtil.getUmengChannel(context));
        send(context, "app_start", params, null);
    }

    public static void activateVisit(Context context) {
        AnalysisVisit.begin();
    }

    /**
     * 离开前台:上报这次访问的时长
     */
    public static void onBackPressed(Context context) {
        long seconds = AnalysisVisit.end();
        // A duration of zero or less sends nothing.
        if (seconds > 0) {
            RequestParams params = new RequestParams();
            params.put("seconds", String.valueOf(seconds));
            send(context, "visit", params, null);
        }
    }

    /**
     * 每天一次的小部件心跳;dayPrefKey记下已发送的日期,没发出去的留给resendLastHeartVisit
     */
    public static void sendHeartVisit(final Context context, final AnalysisVisit.HeartType type, final String dayPrefKey) {
        // Formatted in the default time zone, so the day changes at local midnight. Locale.US
        // keeps the digits ASCII.
        final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // If this key already holds today's date, the heartbeat is skipped, so repeat calls on the
        // same day send nothing.
        if (today.equals(PrefUtil.getString(context, dayPrefKey, null))) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("widget", type.name());
        send(context, "heart", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                // The day is recorded only after success, and any pending retry is cleared, so a
                // failed day is attempted again.
                PrefUtil.putString(context, dayPrefKey, today);
                PrefUtil.putString(context, KEY_LAST_HEART, null);
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                // The record is "TYPE,key", e.g. type A with key k gives "A,k". Only one pending
                // heartbeat is kept; a later failure overwrites an earlier one.
                PrefUtil.putString(context, KEY_LAST_HEART, type.name() + "," + dayPrefKey);
            }
        });
    }

    public static void resendLastHeartVisit(Context context) {
        String last = PrefUtil.getString(context, KEY_LAST_HEART, null);
        if (last != null) {
            String[] parts = last.split(",");
            // The first part is the type name and the second the key. The resend goes through the
            // same today check, so a heartbeat already sent today is not repeated.
            sendHeartVisit(context, AnalysisVisit.HeartType.valueOf(parts[0]), parts[1]);
        }
    }

    private static void send(Context context, String event, RequestParams params, AsyncHttpResponseHandler handler) {
        params.put("event", event);
        // Without a handler the reply goes to a plain AsyncHttpResponseHandler, so the result of a
        // fire-and-forget event is dropped.
        HttpClientSingleton.getInstance().post(context, UrlUtil.getAnalysisUrl(), params,
                handler == null ? new AsyncHttpResponseHandler() : handler);
    }
}
