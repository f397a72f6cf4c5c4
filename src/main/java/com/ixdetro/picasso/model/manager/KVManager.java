package com.ixdetro.picasso.model.manager;

import android.content.Context;

import com.ixdetro.util.PrefUtil;

/**
 * 运行中累计的计数,启动时读出,退出时保存
 */
public class KVManager {
    private static final String KEY_SHARE_COUNT = "kv_share_count";
    private static int sShareCount;

    public static void init(Context context) {
        sShareCount = PrefUtil.getInt(context, KEY_SHARE_COUNT, 0);
    }

    public static void save(Context context) {
        PrefUtil.putInt(context, KEY_SHARE_COUNT, sShareCount);
    }

    public static synchronized void increaseShareCount() {
        sShareCount++;
    }
}
