/*
 * Holds the share count in memory between init and save, and stores per-comment upvote flags
 * directly in preferences. Without init, the count starts from zero and save writes only this
 * run's count over the stored total.
 */
package com.ixdetro.picasso.model.manager;

import android.content.Context;

import com.ixdetro.util.PrefUtil;

/**
 * 运行中累计的计数,启动时读出,退出时保存
 */
public class KVManager {
    private static final String KEY_SHARE_COUNT = "kv_share_count";
    /**
     * The prefix plus the comment id forms the key, so id "42" gives "kv_up_comment_42"; each
     * comment gets its own boolean, and nothing here clears it.
     */
    private static final String KEY_UP_COMMENT = "kv_up_comment_";
    private static int sShareCount;

    public static void init(Context context) {
        sShareCount = PrefUtil.getInt(context, KEY_SHARE_COUNT, 0);
    }

    public static void save(Context context) {
        PrefUtil.putInt(context, KEY_SHARE_COUNT, sShareCount);
    }

    /**
     * 这条评论在本机赞过
     */
    public static boolean isUpLocalCache(Context context, String commentId) {
        return PrefUtil.getBoolean(context, KEY_UP_COMMENT + commentId, false);
    }

    public static void putUpComment(Context context, String commentId) {
        PrefUtil.putBoolean(context, KEY_UP_COMMENT + commentId, true);
    }

    /**
     * Only memory changes; the new value reaches preferences at the next save.
     */
    public static synchronized void increaseShareCount() {
        sShareCount++;
    }
}
