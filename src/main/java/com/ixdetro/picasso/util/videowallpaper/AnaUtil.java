/*
 * Reports video-wallpaper user actions to two analytics sinks: a MobclickAgent event and an
 * AnalysisUtil event that carries the module name and the wallpaper uuid. Each public method only
 * chooses the action word that event() turns into the event name.
 */
package com.ixdetro.picasso.util.videowallpaper;

import android.content.Context;

import com.ixdetro.picasso.model.bean.videowallpaper.VwBean;
import com.ixdetro.picasso.util.AnalysisUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 视频壁纸的统计:打开、分享、播放、设置、下载
 */
public class AnaUtil {

    public static void anaClick(Context context, VwBean bean) {
        event(context, "click", bean);
    }

    public static void anaShare(Context context, VwBean bean) {
        event(context, "share", bean);
    }

    public static void anaPlay(Context context, VwBean bean) {
        event(context, "play", bean);
    }

    public static void anaSet(Context context, VwBean bean) {
        event(context, "set", bean);
    }

    public static void anaDownload(Context context, VwBean bean) {
        event(context, "download", bean);
    }

    private static void event(Context context, String action, VwBean bean) {
        // The event name is "videowp_" plus the action, for example anaPlay sends "videowp_play",
        // and the same name goes to both sinks.
        MobclickAgent.onEvent(context, "videowp_" + action);
        AnalysisUtil.event("videowp_" + action, VwBean.getMetaInfo().module, bean.getUuid());
    }
}
