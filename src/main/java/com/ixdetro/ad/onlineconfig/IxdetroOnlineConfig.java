/*
 * Reads ad settings from the string map held by ConfigMapLoader and parses individual entries with
 * JsonUtils. Every method re-reads the map through getConfig, so the values reflect whatever the
 * loader currently holds. Ad positions map to config keys through PosType: one key for the
 * position's key map and another for its platform sort order. A type with no key, such as Comment,
 * yields an empty result.
 */
package com.ixdetro.ad.onlineconfig;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixdetro.ad.config.ConfigMapLoader;
import com.ixdetro.ad.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  config json.
 *  */
public final class IxdetroOnlineConfig implements AdConst  {

    private IxdetroOnlineConfig() {}

    public static Map<String, String> getAppKey() {
        // The appkey entry is parsed into a platform-to-key map on every call.
        return JsonUtils.getKeyMap(getConfig().get("appkey"));
    }

    /**
     * 根据平台获取appKey。
     *
     * @param platform 平台名。
     * @return appKey。如果平台为空，则返回null。
     */
    public static String getAppKey(String platform) {
        if (platform == null) {
            return null;
        }
        // Also returns null when the platform has no entry in the map.
        return getAppKey().get(platform);
    }

    /**
     * 获取广告的排序。
     */
    @NonNull
    public static ArrayList<String> getSort(PosType type) {
        String sort = null;
        if (type == PosType.Splash) {
            sort = POS_SPLASH_SORT;
        } else if (type == PosType.Appwall) {
            sort = POS_APPWALL_SORT;
        } else if (type == PosType.AppStartPopWindow) {
            sort = POS_APPSTART_SORT;
        } else if (type == PosType.ListRaw) {
            sort = POS_LIST_RAW_SORT;
        } else if (type == PosType.ListRawVertical) {
            sort = POS_LIST_RAW_VERTICAL_SORT;
        } else if (type == PosType.HomeRect) {
            sort = POS_HOME_RECT_SORT;
        } else if (type == PosType.DetailRaw) {
            sort = POS_DETAIL_RAW_SORT;
        } else if (type == PosType.Float) {
            sort = POS_FLOATWINDOW_SORT;
        }
        // Comment has no sort key, so it and a null type give an empty list without reading the
        // config.
        return sort == null ? new ArrayList<String>() : JsonUtils.getList(getConfig().get(sort));
    }

    /**
     * 根据广告位类型获取SubKey的Map。
     */
    public static HashMap<String, String> getSubKeyMap(PosType type) {
        String key = null;
        if (type == PosType.Splash) {
            key = POS_SPLASH;
        } else if (type == PosType.Appwall) {
            key = POS_APPWALL;
        } else if (type == PosType.AppStartPopWindow) {
            key = POS_APPSTART;
        } else if (type == PosType.ListRaw) {
            key = POS_LIST_RAW;
        } else if (type == PosType.ListRawVertical) {
            key = POS_LIST_RAW_VERTICAL;
        } else if (type == PosType.HomeRect) {
            key = POS_HOME_RECT;
        } else if (type == PosType.DetailRaw) {
            key = POS_DETAIL_RAW;
        } else if (type == PosType.Float) {
            key = POS_FLOATWINDOW;
        }

        // An unmapped or null type returns a new empty map instead of reading the config.
        return key == null ? new HashMap<String, String>() :
                JsonUtils.getKeyMap(getConfig().get(key));
    }

    @NonNull
    public static Map<String, String> getConfig() {
        return ConfigMapLoader.getInstance().getResponseMap();
    }

    public static boolean isDisable(String channel, String curVersion) {
        String disableChannel = getConfig().get("disable_channel");
        String disableVersion = getConfig().get("disable_version");
        List<String> channelList = JsonUtils.getList(disableChannel);
        // Disabling requires the version to match exactly and the channel to match either the
        // whole entry or one item of it parsed as a list. When the version differs, no channel is
        // disabled.
        return TextUtils.equals(disableVersion, curVersion) && (TextUtils.equals(channel, disableChannel) || channelList.contains(channel));
    }

    /**
     * Comment is not mapped in getSort or getSubKeyMap, so lookups for it return empty results.
     */
    public enum PosType {
        Splash,
        Appwall,
        ListRaw,         // RawList native交织
        HomeRect,        // 精选模块
        DetailRaw,       // 详情页
        Comment,         // 评论诱导(渲染模板)
        AppStartPopWindow,//应用启动弹窗
        Float,           // 悬浮窗广告
        ListRawVertical
    }
}
