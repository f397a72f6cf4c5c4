/*
 * Sends a "usetup" analytics event with version and channel the first time each version name runs,
 * by comparing it with the version last stored in preferences.
 */
package com.ixdetro.picasso.usetup;

import android.content.Context;

import com.ixdetro.util.CtxUtil;
import com.ixdetro.util.PrefUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 安装后第一次启动的统计,每个版本一次
 */
public class UmengUsetupUtils {
    private static final String KEY_USETUP = "usetup_version";

    public static void startUsetupAna(Context context) {
        String version = CtxUtil.getVersionName(context);
        // The new version is stored before the event is sent. With "1.0" stored and "1.1" running,
        // one event fires and "1.1" is saved, so later calls for 1.1 send nothing.
        if (!version.equals(PrefUtil.getString(context, KEY_USETUP, null))) {
            PrefUtil.putString(context, KEY_USETUP, version);
            Map<String, String> map = new HashMap<>();
            map.put("version", version);
            map.put("channel", CtxUtil.getUmengChannel(context));
            MobclickAgent.onEvent(context, "usetup", map);
        }
    }
}
