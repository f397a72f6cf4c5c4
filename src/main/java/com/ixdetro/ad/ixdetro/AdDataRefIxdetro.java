/*
 * Adapts a parsed ixdetro ad entry to the DataRef interface used by the ad views. The display
 * getters return the entry's fields as parsed. handleView and handleClick walk the show or click
 * URL list and hand each URL to request.
 */
package com.ixdetro.ad.ixdetro;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixdetro.ad.DataRef;
import com.ixdetro.ad.ixdetro.entity.AdDataRef;
import com.ixdetro.ad.config.StringCallback;
import com.ixdetro.ad.config.Utils;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.util.List;

/**
 * Wraps one "ixdetro" ad entry as a DataRef; show and click tracking URLs are fired as plain GET
 * requests.
 */
public class AdDataRefIxdetro extends DataRef {

    /**
     * These are values compared against the entry's type field; only AD_TYPE_APK affects behaviour
     * here, through isApp.
     */
    public static final String AD_TYPE_APK = "apk";
    public static final String AD_TYPE_WEB = "web";
    public static final String AD_TYPE_DISPLAY = "display";

    private final AdDataRef mAdDataRef;

    public AdDataRefIxdetro(@NonNull AdDataRef adDataRef) {
        this.mAdDataRef = adDataRef;
    }

    @NonNull
    @Override
    public String getTitle() {
        return mAdDataRef.name;
    }

    @NonNull
    @Override
    public String getSubTitle() {
        return mAdDataRef.desc;
    }

    @NonNull
    @Override
    public String getImgUrl() {
        return mAdDataRef.imgLarge;
    }

    @NonNull
    @Override
    public String getLogoUrl() {
        return mAdDataRef.imgLogo;
    }

    @Override
    public boolean isApp() {
        // TextUtils.equals treats a null type as unequal, so an entry without a type is not an
        // app.
        return TextUtils.equals(AD_TYPE_APK, mAdDataRef.type);
    }

    public String getType() {
        return mAdDataRef.type;
    }

    @NonNull
    @Override
    public String getPlatform() {
        return "ixdetro";
    }

    @Override
    public void handleView(@NonNull ViewGroup nativeAdView) {
        List<String> urls = getAnalysisShowUrls();
        for (String url : urls) {
            request(url);
        }
    }

    @Override
    public void handleClick(@NonNull ViewGroup nativeAdView) {
        List<String> urls = getAnalysisClickUrls();
        for (String url : urls) {
            request(url);
        }
    }

    public void request(String url) {
        // The callback body is empty, so neither handleView nor handleClick learns whether a
        // tracking request succeeded.
        Kalle.get(url).perform(new StringCallback<String>(Utils.getContext()) {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
            }
        });
    }

    @NonNull
    @Override
    public List<String> getAnalysisShowUrls() {
        List<String> list = mAdDataRef.showEvent;
        // Falls back to the base class list when the JSON had no show_event array, so the loop in
        // handleView never iterates a null list.
        return list == null ? super.getAnalysisShowUrls() : list;
    }

    @NonNull
    @Override
    public List<String> getAnalysisClickUrls() {
        List<String> list = mAdDataRef.clickEvent;
        return list == null ? super.getAnalysisClickUrls() : list;
    }
}
