/*
 * Builds the native ad request for the fixed endpoint and adds it to the shared Volley queue with
 * a fixed retry policy. The listener is handed to the request builder. It is called with onFailed
 * at once when either the built request or the queue is null.
 */
package com.ixdetro.ad;

import android.content.Context;

import com.ixdetro.ad.http.HttpManager;
import com.ixdetro.ad.http.OnHttpResponseListener;
import com.ixdetro.ad.nativead.request.NativeAdsRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class IxdetroAdRequest {

    public final static int DEFAULT_TIMEOUT_MS = 2500;
    public final static int DEFAULT_MAX_RETRIES = 3;
    public final static float DEFAULT_BACKOFF_MULT = 1f;


    public static void requestNativeAds(Context context, String location, int num,
                                        OnHttpResponseListener mOnHttpResponseListener) {
        Request adsRequest = NativeAdsRequest.requestAds(context, AdConfig.native_ad_url,
                location, num, mOnHttpResponseListener);
        request(context, adsRequest, mOnHttpResponseListener);
    }

    private static void request(Context context, Request request,
                                OnHttpResponseListener onHttpResponseListener) {
        if (request == null) {
            if (onHttpResponseListener != null) {
                onHttpResponseListener.onFailed();
            }
            return;
        }
        RequestQueue queue = HttpManager.getRequestQueue(context);
        if (queue == null) {
            if (onHttpResponseListener != null) {
                onHttpResponseListener.onFailed();
            }
            return;
        }
        // Volley adds timeout times multiplier after each failure. Attempts therefore time out at
        // 2500, 5000, 10000 and 20000 ms, with up to 3 retries.
        request.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS,
                DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    private IxdetroAdRequest() {
    }
}
