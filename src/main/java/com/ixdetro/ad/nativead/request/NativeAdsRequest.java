/*
 * Builds a Volley GET for the native ads of one slot. The default app params plus posid and limit
 * go into the query string, and the body or the failure is passed to the listener. The request is
 * only built here; the caller must add it to a queue, such as HttpManager's, to send it.
 */
package com.ixdetro.ad.nativead.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ixdetro.ad.http.OnHttpResponseListener;

import java.util.HashMap;

public class NativeAdsRequest {

    /**
     * 请求广告位location的num条原生广告,没有上下文或地址时返回null
     */
    public static Request requestAds(Context context, String url, String location, int num,
                                     final OnHttpResponseListener listener) {
        HashMap<String, String> params = UrlParseUtil.createDefaultParams(context);
        // Null params means there was no context; with no URL either, there is nothing to send.
        if (params == null || TextUtils.isEmpty(url)) {
            return null;
        }
        params.put("posid", location);
        // For example, location "home" and num 3 add posid=home and limit=3 to the params.
        params.put("limit", String.valueOf(num));
        return new StringRequest(Request.Method.GET, UrlParseUtil.parseURL(url, params),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The listener may be null, in which case the response is dropped.
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }
                });
    }
}
