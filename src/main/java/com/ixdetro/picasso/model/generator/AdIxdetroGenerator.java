/*
 * Keeps one queue of native ads for each position id. getInstance returns the shared generator for
 * an id. init or requestAd asks the ad server for a batch and appends the parsed ads to the queue
 * in the network callback, and getAd takes them out one at a time. The queue is concurrent, so the
 * callback can add while other threads poll, without extra locking.
 */
package com.ixdetro.picasso.model.generator;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixdetro.ad.AdConfig;
import com.ixdetro.ad.config.StringCallback;
import com.ixdetro.ad.nativead.model.IxdetroNativeAd;
import com.ixdetro.ad.nativead.request.UrlParseUtil;
import com.ixdetro.util.LogUtil;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 一个广告位的自有广告池,从广告服务器按位置id补充
 */
public class AdIxdetroGenerator {
    private static final String tag = "AdIxdetroGenerator";
    private static final int REQUEST_COUNT = 3;
    /**
     * Guarded by the synchronized getInstance, since HashMap is not thread safe on its own.
     */
    private static final Map<String, AdIxdetroGenerator> sGenerators = new HashMap<>();

    private final String mPosId;
    private final ConcurrentLinkedQueue<IxdetroNativeAd> mPool = new ConcurrentLinkedQueue<>();

    private AdIxdetroGenerator(String posId) {
        mPosId = posId;
    }

    public static synchronized AdIxdetroGenerator getInstance(String posId) {
        // A null id is stored under the empty string, so null ids share one generator. requestAd
        // then skips that generator because its id is empty.
        String key = posId == null ? "" : posId;
        AdIxdetroGenerator generator = sGenerators.get(key);
        if (generator == null) {
            generator = new AdIxdetroGenerator(key);
            sGenerators.put(key, generator);
        }
        return generator;
    }

    public void init(Context context) {
        // Only checks that the queue is empty. A pending request does not count, so each call made
        // before the first reply sends its own request.
        if (mPool.isEmpty()) {
            requestAd(context);
        }
    }

    /**
     * 请求一批广告放进池里;没有位置id时不请求
     */
    public void requestAd(Context context) {
        if (TextUtils.isEmpty(mPosId) || context == null) {
            return;
        }
        HashMap<String, String> params = UrlParseUtil.createDefaultParams(context);
        params.put("posid", mPosId);
        // Asks the server for three ads per request.
        params.put("limit", String.valueOf(REQUEST_COUNT));
        Kalle.get(UrlParseUtil.parseURL(AdConfig.native_ad_url, params)).perform(new StringCallback<String>(context) {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                // A failed response adds nothing and leaves the queue as it was.
                if (!response.isSucceed()) {
                    return;
                }
                try {
                    // Each entry of ads is read as a string and parsed by Gson. A parse error
                    // stops the loop, but ads already offered stay in the queue.
                    JSONArray ads = new JSONObject(response.succeed()).getJSONArray("ads");
                    for (int i = 0; i < ads.length(); i++) {
                        mPool.offer(new Gson().fromJson(ads.getString(i), IxdetroNativeAd.class));
                    }
                } catch (Exception e) {
                    LogUtil.e(tag, "requestAd", e.toString());
                }
            }
        });
    }

    public IxdetroNativeAd getAd() {
        // Returns null when the queue is empty. Each ad is handed out only once.
        return mPool.poll();
    }

    public boolean hasAd() {
        return !mPool.isEmpty();
    }

    public void clear() {
        // Empties only this position's queue; the generator stays in the shared map.
        mPool.clear();
    }
}
