/*
 * Fetches ixdetro ads over HTTP and keeps a small buffer of results topped up. getData takes one
 * result from the queue inherited from AbsNativeAd. Unless isFast says otherwise, it then calls
 * loadData to refill the queue toward three entries. loadData sends mConfig.subKey as posid along
 * with the wanted count, and parses the JSON ads array. It then passes the entries to
 * handleSuccess, or reports handleFailure tagged with mConfig.platform.
 */
package com.ixdetro.ad.ixdetro;

import android.content.Context;
import android.support.annotation.Nullable;

import com.ixdetro.ad.AbsNativeAd;
import com.ixdetro.ad.ixdetro.entity.AdDataRef;
import com.ixdetro.ad.config.AdResult;
import com.ixdetro.ad.config.StringCallback;
import com.ixdetro.ad.config.Utils;
import com.ixdetro.ad.nativead.request.UrlParseUtil;
import com.ixdetro.ad.utils.Logger;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads ads from the ixdetro service and hands the parsed entries to handleSuccess.
 */
public class NativeAdIxdetro extends AbsNativeAd {

    @Override
    public void loadData(@Nullable Context context, int count) {
        String url = "https://service.ad.vendor.example/v3/ad";
        HashMap<String, String> params = UrlParseUtil.createDefaultParams(context);
        // If the default params cannot be built, the request goes out without posid and limit.
        if (params != null) {
            params.put("posid", mConfig.subKey);
            params.put("limit", "" + count);
        }
        String requestURL = UrlParseUtil.parseURL(url, params);
        Kalle.get(requestURL).perform(new StringCallback<String>(Utils.getContext()) {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                List<AdDataRef> adDataRefs = new ArrayList<>();
                if (response.isSucceed()) {
                    String value = response.succeed();
                    // Any exception while parsing, including a missing ads array, ends the loop
                    // silently, and the entries parsed so far still reach handleSuccess.
                    try {
                        JSONObject root = new JSONObject(value);
                        JSONArray ads = root.optJSONArray("ads");
                        for (int i = 0; i < ads.length(); i++) {
                            JSONObject optJSONObject = ads.optJSONObject(i);
                            // Each array element is serialised back to a string so
                            // AdDataRef.parseData can map it with Gson; elements that fail to
                            // parse are dropped.
                            AdDataRef adDataRef = AdDataRef.parseData(optJSONObject.toString());
                            if (adDataRef != null) {
                                adDataRefs.add(adDataRef);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                } else {
                    handleFailure(mConfig.platform, -1, "request failed");
                    return;
                }
                // Runs after a successful response, passing an empty list when nothing was parsed.
                handleSuccess(mConfig.platform, adDataRefs);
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
        AdResult adResult;
        // A null context returns null without starting a load.
        if (context == null) {
            Logger.e("gdt取出广告被终止,当前上下文已被销毁");
            adResult = null;
        } else {
            adResult = linkedQueue.poll();
            // The refill target is three. For example, two entries left after the poll lead to a
            // request for one more, and an empty queue requests three.
            if (!isFast()) {
                if (linkedQueue.size() < 3) {
                    loadData(context, 3 - linkedQueue.size());
                }
            }
        }
        return adResult;
    }
}
