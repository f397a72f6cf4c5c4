/*
 * Common view of one native ad across platforms. Subclasses supply the text, image and platform
 * fields and the handleView/handleClick reporting. Image lists, package name, template view and
 * tracking URL lists default to empty or null, so a subclass overrides only what its platform has.
 */
package com.ixdetro.ad;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条原生广告的展示数据,各平台的广告对象都转换成它
 */
public abstract class DataRef {

    @NonNull
    public abstract String getTitle();

    @NonNull
    public abstract String getSubTitle();

    @NonNull
    public abstract String getImgUrl();

    @NonNull
    public abstract String getLogoUrl();

    public abstract boolean isApp();

    @NonNull
    public abstract String getPlatform();

    /**
     * 广告展示时调用,上报曝光或渲染
     */
    public abstract void handleView(@NonNull ViewGroup nativeAdView);

    /**
     * 广告点击时调用,上报点击
     */
    public abstract void handleClick(@NonNull ViewGroup nativeAdView);

    @NonNull
    public List<String> getImgUrls() {
        // A new empty list on every call, so a caller may add to it without affecting later calls.
        return new ArrayList<>();
    }

    @NonNull
    public String getPkgName() {
        return "";
    }

    /**
     * 模板渲染广告的view,自渲染广告返回null
     */
    @Nullable
    public View getExpressView() {
        // Null tells the caller to lay out title, image and logo itself.
        return null;
    }

    @NonNull
    public List<String> getAnalysisShowUrls() {
        return new ArrayList<>();
    }

    @NonNull
    public List<String> getAnalysisClickUrls() {
        return new ArrayList<>();
    }
}
