/*
 * Stores the VIP flag in preferences and mirrors it into Const.PARAMS.IS_VIP, which saveVipLocal
 * refreshes after every write.
 */
package com.ixdetro.picasso.model.manager;

import android.content.Context;

import com.ixdetro.ad.config.Utils;
import com.ixdetro.picasso.Const;
import com.ixdetro.util.PrefUtil;

/**
 * 本地保存的VIP状态;登录或刷新用户后写入
 */
public class VipManager {
    private static final String KEY_VIP = "vip_local";

    /**
     * context为空时用Application的
     */
    public static boolean isVipLocal(Context context) {
        return PrefUtil.getBoolean(context == null ? Utils.getContext() : context, KEY_VIP, false);
    }

    public static void saveVipLocal(Context context, boolean vip) {
        PrefUtil.putBoolean(context, KEY_VIP, vip);
        setVipInfoLocal(context);
    }

    public static void setVipInfoLocal(Context context) {
        // Reads the value back from preferences instead of taking it as a parameter, so IS_VIP
        // matches what was stored.
        Const.PARAMS.IS_VIP = isVipLocal(context);
    }
}
