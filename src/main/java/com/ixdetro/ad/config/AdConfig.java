/*
 * Per-slot config built with chained setters: whether the slot has ads, the platform order
 * returned by getSortList, and app and sub keys looked up by platform name. The setters store the
 * given collections themselves rather than copies, so later changes by the caller show through
 * here.
 */
package com.ixdetro.ad.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个广告位的配置:是否有广告、平台顺序和各平台的key
 */
public class AdConfig {
    private boolean mHasAD;
    /**
     * Empty defaults let size and the key lookups work before any setter is called.
     */
    private List<String> mPlatformList = new ArrayList<>();
    private Map<String, String> mAppKey = new HashMap<>();
    private Map<String, String> mSubKey = new HashMap<>();

    public AdConfig setHasAD(boolean hasAD) {
        mHasAD = hasAD;
        return this;
    }

    public AdConfig setPlatformList(List<String> platformList) {
        mPlatformList = platformList;
        return this;
    }

    public AdConfig setAppKey(Map<String, String> appKey) {
        mAppKey = appKey;
        return this;
    }

    public AdConfig setSubKey(HashMap<String, String> subKey) {
        mSubKey = subKey;
        return this;
    }

    public boolean hasAD() {
        return mHasAD;
    }

    public int size() {
        return mPlatformList.size();
    }

    public List<String> getSortList() {
        return mPlatformList;
    }

    public String getAppKey(String platform) {
        // Null for a platform with no key.
        return mAppKey.get(platform);
    }

    public String getSubKey(String platform) {
        return mSubKey.get(platform);
    }
}
