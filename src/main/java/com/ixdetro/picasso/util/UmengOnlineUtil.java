/*
 * Fetches online configuration with the shared HTTP client and stores the response's "params"
 * object as a JSON string in preferences. getConfigParam reads single values from that stored
 * copy, so new values are seen only after a response arrives. A failed or malformed fetch keeps
 * the previous copy.
 */
package com.ixdetro.picasso.util;

import android.content.Context;

import com.ixdetro.http.AsyncHttpResponseHandler;
import com.ixdetro.http.RequestParams;
import com.ixdetro.util.CtxUtil;
import com.ixdetro.util.PrefUtil;

import org.json.JSONObject;

/**
 * 友盟在线参数:启动时更新,保存到下次
 */
public class UmengOnlineUtil {
    private static final String PARAMS_URL = "http://oc.umeng.com/v1/params";
    private static final String KEY_PARAMS = "umeng_online_params";

    public static void updateOnlineConfig(final Context context) {
        RequestParams params = new RequestParams();
        params.put("appkey", "YOUR_UMENG_APPKEY");
        params.put("channel", CtxUtil.getUmengChannel(context));
        params.put("version", CtxUtil.getVersionName(context));
        HttpClientSingleton.getInstance().get(context, PARAMS_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject online = new JSONObject(content).getJSONObject("params");
                    // Only the "params" object is stored. A response without it throws, is caught,
                    // and the old copy stays.
                    PrefUtil.putString(context, KEY_PARAMS, online.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 没有这个参数时返回null
     */
    public static String getConfigParam(Context context, String key) {
        try {
            // The "{}" default means an empty store answers null for every key.
            JSONObject online = new JSONObject(PrefUtil.getString(context, KEY_PARAMS, "{}"));
            // getString turns a non-string value into text, e.g. 5 becomes "5".
            return online.has(key) ? online.getString(key) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
