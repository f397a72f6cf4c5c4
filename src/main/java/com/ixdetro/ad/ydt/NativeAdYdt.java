/*
 * Fetches ydt native ads for AbsNativeAd's queue. request sends appkey, posid, count and
 * orientation as a GET, and parse turns the {"ads":[...]} body into AdDataRef objects with Gson.
 * loadData hands the list or a failure to handleSuccess/handleFailure under the config's platform.
 * getData takes one result from linkedQueue and tops the queue back up to three. SplashAdYdt also
 * uses request and parse.
 */
package com.ixdetro.ad.ydt;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.ixdetro.ad.AbsNativeAd;
import com.ixdetro.ad.config.AdKeyConfig;
import com.ixdetro.ad.config.AdResult;
import com.ixdetro.ad.config.StringCallback;
import com.ixdetro.ad.nativead.request.UrlParseUtil;
import com.ixdetro.ad.utils.Logger;
import com.ixdetro.ad.ydt.entity.AdDataRef;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ydt原生广告,从ydt的广告接口拉取
 */
public class NativeAdYdt extends AbsNativeAd {
    private static final String YDT_AD_URL = "https://api.ydt.example/v1/ads";

    /**
     * Sent as the orientation param, so true asks the server for portrait images.
     */
    private final boolean vertical;

    public NativeAdYdt(boolean vertical) {
        this.vertical = vertical;
    }

    /**
     * 请求广告位的count条广告,vertical时要竖图
     */
    static void request(Context context, AdKeyConfig config, int count, boolean vertical,
                        StringCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        // The keys come straight from the slot config; a null key is sent as an empty value by
        // parseURL's encoding.
        params.put("appkey", config.appKey);
        params.put("posid", config.subKey);
        params.put("count", String.valueOf(count));
        params.put("orientation", vertical ? "vertical" : "horizontal");
        Kalle.get(UrlParseUtil.parseURL(YDT_AD_URL, params)).perform(callback);
    }

    /**
     * 解析{"ads":[...]},格式错误的条目跳过
     */
    @NonNull
    static List<AdDataRef> parse(String json) {
        List<AdDataRef> list = new ArrayList<>();
        try {
            // A missing or non-array "ads" throws and leaves the list empty; a Gson error on one
            // entry leaves the loop through the same catch, and the entries already added are
            // returned.
            JSONArray ads = new JSONObject(json).getJSONArray("ads");
            Gson gson = new Gson();
            for (int i = 0; i < ads.length(); i++) {
                AdDataRef ref = gson.fromJson(ads.optString(i), AdDataRef.class);
                // A JSON null entry reaches Gson as the text "null", which yields null and is
                // dropped.
                if (ref != null) {
                    list.add(ref);
                }
            }
        } catch (Exception e) {
            Logger.e("ydt parse error:" + e.getLocalizedMessage());
        }
        return list;
    }

    @Override
    public void loadData(@Nullable Context context, int count) {
        // Every call sends a new request, and the results reach the queue only through the
        // callback.
        request(context, mConfig, count, vertical, new StringCallback<String>(context) {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                if (response.isSucceed()) {
                    handleSuccess(mConfig.platform, parse(response.succeed()));
                } else {
                    // -1 is the code used for every ydt failure here, as no server code is read.
                    handleFailure(mConfig.platform, -1, "request failed");
                }
            }

            @Override
            public void onException(Exception e) {
                handleFailure(mConfig.platform, -1, e.getLocalizedMessage());
            }
        });
    }

    @Nullable
    @Override
    public AdResult getData(@Nullable Context context) {
        if (context == null) {
            Logger.e("ydt取出广告被终止,当前上下文已被销毁");
            return null;
        }
        // poll gives null on an empty queue, so the caller gets null while the refill runs.
        AdResult adResult = linkedQueue.poll();
        // For example, with 3 results queued, poll leaves 2, so loadData asks for 1 more; the
        // refill is skipped while isFast() is true.
        if (!isFast() && linkedQueue.size() < 3) {
            loadData(context, 3 - linkedQueue.size());
        }
        return adResult;
    }
}
