/*
 * Keeps the ad server's online config as a flat string map. The constructor fills it from the last
 * saved response, then getInstance starts one request per Application context. A successful,
 * non-empty reply replaces the map and is saved for the next start. Until that reply arrives, or
 * if it fails, getResponseMap returns the saved map or an empty one.
 */
package com.ixdetro.ad.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.ixdetro.ad.nativead.request.UrlParseUtil;
import com.ixdetro.ad.util.JsonUtils;
import com.ixdetro.ad.utils.Logger;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.util.Map;

/**
 * 广告服务器的在线配置(appkey、各广告位的key和排序、禁用渠道与版本、各功能开关)。
 * 广告库启动时拉取,保存下来供下次启动使用。
 */
public class ConfigMapLoader {
    private static final String CONFIG_URL = "http://service.ad.ixdetro.com/v3/config";
    private static final String PREF_NAME = "ixdetro_ad_config";
    private static final String KEY_CONFIG = "config";

    private static ConfigMapLoader sInstance;

    private final Context mContext;
    /**
     * Volatile because the request callback replaces it while other threads may be reading it.
     */
    private volatile Map<String, String> mResponseMap;

    private ConfigMapLoader(Context context) {
        mContext = context;
        // With no context nothing is read, and getKeyMap(null) gives an empty map, so the getter
        // never returns null.
        mResponseMap = JsonUtils.getKeyMap(context == null ? null : getPrefs().getString(KEY_CONFIG, null));
    }

    /**
     * 每个Application一份,创建时拉取一次
     */
    public static synchronized ConfigMapLoader getInstance() {
        Context context = Utils.getContext();
        // A context different from the one the instance was built with gets a fresh instance and a
        // fresh request.
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new ConfigMapLoader(context);
            // Without a context there are no prefs and no default params, so no request is sent.
            if (context != null) {
                sInstance.load();
            }
        }
        return sInstance;
    }

    @NonNull
    public Map<String, String> getResponseMap() {
        return mResponseMap;
    }

    private SharedPreferences getPrefs() {
        return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private void load() {
        // The default app params (package, version, channel, api version) go into the query
        // string.
        String url = UrlParseUtil.parseURL(CONFIG_URL, UrlParseUtil.createDefaultParams(mContext));
        Kalle.get(url).perform(new StringCallback<String>(mContext) {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                if (!response.isSucceed()) {
                    Logger.e("config request failed");
                    return;
                }
                Map<String, String> map = JsonUtils.getKeyMap(response.succeed());
                // An empty map, from an empty or malformed body, keeps both the old config and the
                // saved text.
                if (!map.isEmpty()) {
                    mResponseMap = map;
                    // The raw text is saved rather than the map, so the constructor parses it the
                    // same way next time.
                    getPrefs().edit().putString(KEY_CONFIG, response.succeed()).apply();
                }
            }
        });
    }
}
