/*
 * Keeps the app's remote configuration as a lazily created singleton. init loads the cached reply
 * from SharedPreferences and keeps its "params" object in memory. It then requests fresh config
 * for this package and caches the reply's "res" object. The fresh reply only reaches memory when a
 * later init reads the cache again. getConfigParams returns one value by key, calling init first
 * while nothing is loaded.
 */
package com.ixdetro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixdetro.http.AsyncHttpResponseHandler;
import com.ixdetro.http.RequestParams;
import com.ixdetro.picasso.util.HttpClientSingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineConfig {

    /**
     * Holds the "params" object of the cached reply; it stays null until a cache entry parses.
     */
    private JSONObject res;

    private SharedPreferences mPres;
    
    private static final String tag = "OnlineConfig";
    private static final String ONLINE_PARAMS = "online_params_pre";
    private static final String sRequestURL = "http://config.example/online/params";

    public static String getConfigParams(Context context, String key) {
        return getInstance().getParams(context, key);
    }

    public static OnlineConfig getInstance() {
        return OnlineConfigHolder.sInstance;
    }

    /**
     * The holder class is initialised on the first getInstance call, and class initialisation
     * creates exactly one instance even across threads.
     */
    private static class OnlineConfigHolder {
        public static final OnlineConfig sInstance = new OnlineConfig();
    }

    private OnlineConfig() {

    }

    public void init(final Context context) {
        mPres = context.getApplicationContext().getSharedPreferences(ONLINE_PARAMS, Context.MODE_PRIVATE);
        if (mPres != null) {
            String resStr = mPres.getString("res", "");
            if (!TextUtils.isEmpty(resStr)) {
                try {
                    res = new JSONObject(resStr);
                    res = res.getJSONObject("params");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            RequestParams requestParams = new RequestParams();
            requestParams.put("package_name", context.getPackageName());

            // This request runs on every init and does not touch res; only the preferences are
            // updated.
            HttpClientSingleton.getInstance().get(context, sRequestURL, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);

                    try {
                        JSONObject newRes = new JSONObject(content);
                        // optJSONObject gives null when "res" is absent, and the
                        // NullPointerException from toString is caught below, leaving the old
                        // cache in place.
                        newRes = newRes.optJSONObject("res");
                        mPres.edit().putString("res", newRes.toString()).commit();
                        LogUtil.i(tag, "res : " + newRes.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    super.onFailure(statusCode, error);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

            });
        }
    }

    private String getParams(Context context, String key) {
        // While res stays null, each call runs init again and sends another request. On a first
        // launch with no cache, it returns "" and fires a request every time.
        if (res == null) {
            init(context);
        }
        // A missing key gives "" through optString, the same as having no config at all.
        return res == null ? "" : res.optString(key);
    }
}
