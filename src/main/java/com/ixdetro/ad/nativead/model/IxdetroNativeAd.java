/*
 * Native ad from the own ad server, exposing the inherited AdDataRef fields through getters and
 * type checks. adShow and adClick wrap the ad in a new AdDataRefIxdetro and request each of its
 * show or click tracking URLs.
 */
package com.ixdetro.ad.nativead.model;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.ad.AdConfig;
import com.ixdetro.ad.ixdetro.AdDataRefIxdetro;
import com.ixdetro.ad.ixdetro.entity.AdDataRef;

/**
 * 自有广告服务器给的一条原生广告
 */
public class IxdetroNativeAd extends AdDataRef {

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageLogo() {
        return imgLogo;
    }

    public String getImage() {
        return imgLarge;
    }

    public String getBtnName() {
        return btnName;
    }

    public String getId() {
        return id;
    }

    /** 安装包或网页的地址 */
    public String getTarget() {
        return target;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isApk() {
        // Null-safe comparison against the AdConfig type constants; a missing type is neither apk
        // nor web.
        return TextUtils.equals(AdConfig.AD_TYPE_APK, type);
    }

    public boolean isWeb() {
        return TextUtils.equals(AdConfig.AD_TYPE_WEB, type);
    }

    /** 上报一次曝光 */
    public void adShow(Context context) {
        // A fresh wrapper is made on each call, so every call reports again.
        AdDataRefIxdetro ref = new AdDataRefIxdetro(this);
        for (String url : ref.getAnalysisShowUrls()) {
            ref.request(url);
        }
    }

    /** 上报一次点击 */
    public void adClick(Context context) {
        AdDataRefIxdetro ref = new AdDataRefIxdetro(this);
        for (String url : ref.getAnalysisClickUrls()) {
            ref.request(url);
        }
    }
}
