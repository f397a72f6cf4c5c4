/*
 * Picks and initialises platform loaders for an ad position and pulls one ad result from them.
 * Each position type has its own static map from platform key to a single loader instance, built
 * once in the static block and reused on every call. The public createNative asks the list builder
 * for loaders in the order IxdetroOnlineConfig.getSort gives. It then polls them in that order
 * until one yields a result holding an object.
 */
package com.ixdetro.ad.factory;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixdetro.ad.AbsNativeAd;
import com.ixdetro.ad.ixdetro.NativeAdIxdetro;
import com.ixdetro.ad.config.AdKeyConfig;
import com.ixdetro.ad.config.AdResult;
import com.ixdetro.ad.gdt.ExpressAdGdt;
import com.ixdetro.ad.onlineconfig.IxdetroOnlineConfig;
import com.ixdetro.ad.utils.Logger;
import com.ixdetro.ad.ydt.NativeAdYdt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdNativeFactory {

    /**
     * Only the ListRaw, ListRawVertical, DetailRaw and Float maps get entries below. Lookups in
     * the Appwall, HomeRect and AppStartPopWindow maps return null, so those positions yield an
     * empty loader list and a null result.
     */
    private static final Map<String, AbsNativeAd> sAppwallMap = new HashMap<>();
    private static final Map<String, AbsNativeAd> sListRawMap = new HashMap<>();
    private static final Map<String, AbsNativeAd> sListRawVerticalMap = new HashMap<>();
    private static final Map<String, AbsNativeAd> sHomeRectMap = new HashMap<>();
    private static final Map<String, AbsNativeAd> sDetailRawMap = new HashMap<>();
    private static final Map<String, AbsNativeAd> sAppStartPopWindowMap = new HashMap<>();
    private static final Map<String, AbsNativeAd> sFloatMap = new HashMap<>();

    static {
        sListRawMap.put("ydt", new NativeAdYdt(false));
        sListRawMap.put("gdt", new ExpressAdGdt(false));

        sListRawVerticalMap.put("gdt", new ExpressAdGdt(true));
        sListRawVerticalMap.put("ydt", new NativeAdYdt(true));

        // This is a separate instance from the ListRawVertical entry, though it is built with the
        // same flag.
        sDetailRawMap.put("ydt", new NativeAdYdt(true));

        sFloatMap.put("ixdetro", new NativeAdIxdetro());
    }

    @Nullable
    private static AbsNativeAd createNative(String platform, IxdetroOnlineConfig.PosType posType) {
        if (posType == IxdetroOnlineConfig.PosType.Appwall) {
            return sAppwallMap.get(platform);
        } else if (posType == IxdetroOnlineConfig.PosType.ListRaw) {
            return sListRawMap.get(platform);
        } else if (posType == IxdetroOnlineConfig.PosType.ListRawVertical) {
            return sListRawVerticalMap.get(platform);
        } else if (posType == IxdetroOnlineConfig.PosType.HomeRect) {
            return sHomeRectMap.get(platform);
        } else if (posType == IxdetroOnlineConfig.PosType.DetailRaw) {
            return sDetailRawMap.get(platform);
        } else if (posType == IxdetroOnlineConfig.PosType.AppStartPopWindow) {
            return sAppStartPopWindowMap.get(platform);
        } else if (posType == IxdetroOnlineConfig.PosType.Float) {
            return sFloatMap.get(platform);
        }
        return null;
    }

    @NonNull
    private static List<AbsNativeAd> createNative(IxdetroOnlineConfig.PosType posType) {
        //获取排列顺序
        List<String> sort = IxdetroOnlineConfig.getSort(posType);
        List<AbsNativeAd> orderAndStrategyNativeAdList = new ArrayList<>();
        // A key from the sort list with no loader for this position is logged and then skipped.
        // posId may be null when the position's sub key map lacks that platform.
        for (String key : sort) {
            String appKey = IxdetroOnlineConfig.getAppKey(key);
            String posId = IxdetroOnlineConfig.getSubKeyMap(posType).get(key);
            AdKeyConfig adKeyConfig = new AdKeyConfig();
            adKeyConfig.appKey = appKey;
            adKeyConfig.subKey = posId;
            adKeyConfig.platform = key;
            Logger.e("load " + key + "," + appKey + "," + posId);
            AbsNativeAd absNativeAd = createNative(key, posType);
            if (absNativeAd != null) {
                // init is called again on the same shared instance every time this list is built,
                // with a freshly made AdKeyConfig.
                absNativeAd.init(adKeyConfig);
                orderAndStrategyNativeAdList.add(absNativeAd);
            }
        }
        return orderAndStrategyNativeAdList;
    }

    /**
     * 根据配置和位置标识创建一个广告数据
     *
     * @param context 上下文对象
     * @param posType 广告位置标识
     * @return 广告数据
     */
    @Nullable
    public static AdResult createNative(@NonNull Context context,
                                        IxdetroOnlineConfig.PosType posType) {
        List<AbsNativeAd> list = createNative(posType);
        if (list.isEmpty()) return null;
        AdResult result = null;
        for (AbsNativeAd absNativeAd : list) {
            result = absNativeAd.getData(context);
            if (result != null && result.object != null) {
                return result;
            }
        }
        // Reached only when no loader produced an object. It returns the last loader's result,
        // which may be null or an AdResult with a null object, so callers must check both.
        return result;
    }

}
