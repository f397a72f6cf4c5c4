/*
 * Sends usage events to Umeng analytics through MobclickAgent. Most helpers build a fresh map with
 * a fixed tag of "test", the app version name and the Umeng channel from CtxUtil. They then add
 * one or two action fields and report the map under a fixed event id, some of which the constants
 * name. anaGeneralEventOp sends only an event field, and anaOp and anaEvent report a bare event id
 * with no attributes. Nothing is kept between calls, so the methods can be called in any order.
 */
package com.ixdetro.picasso.util;

import android.content.Context;

import com.ixdetro.util.CtxUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UmengAnaUtil {

    /**
     * Event id for anaGeneralEventOp, whose map carries only the event name.
     */
    public static final String ANA_OP_GENERAL = "op_general";

    // preview act download and play analysis
    public static final String ANA_PREVIEW_ACTION_DOWNLOAD = "preview_action_download";
    /**
     * Sent as a bare event id by anaActionPlay, just as the download constant above is sent by
     * anaActionDownload.
     */
    public static final String ANA_PREVIEW_ACTION_PLAY = "preview_action_play";

    // 视频壁纸分析
    public static final String TRANSFER_VIDEOWP_OP = "transfer_videowp_op";

    public static void anaNav(Context context, String action) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("tag", "test");
        map.put("version", CtxUtil.getVersionName(context));
        map.put("channel", CtxUtil.getUmengChannel(context));
        map.put("nav_action", action);
        MobclickAgent.onEvent(context, "nav_op", map);
    }

    /**
     * Shares the nav_op event id with anaNav and tells tab actions apart by the module prefix:
     * module "home" and action "click" give "home-click".
     */
    public static void anaTab(Context context, String module, String action) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("tag", "test");
        map.put("version", CtxUtil.getVersionName(context));
        map.put("channel", CtxUtil.getUmengChannel(context));
        map.put("nav_action", module + "-" + action);
        MobclickAgent.onEvent(context, "nav_op", map);
    }

    public static void anaTransferLiveOp(Context context, String action) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("tag", "test");
        map.put("version", CtxUtil.getVersionName(context));
        map.put("channel", CtxUtil.getUmengChannel(context));
        map.put("transfer_op", action);
        MobclickAgent.onEvent(context, "transfer_live_op", map);
        // The same action is also forwarded to AnalysisUtil, so it is recorded by both analytics
        // paths.
        AnalysisUtil.event(action);
    }

    public static void anaAd(Context context, String platform, String action) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("tag", "test");
        map.put("version", CtxUtil.getVersionName(context));
        map.put("channel", CtxUtil.getUmengChannel(context));
        map.put("platform", platform);
        // The action value repeats the platform, so platform "x" and action "show" give "x_show",
        // which lets actions be split by platform under one event id.
        map.put("action", platform + "_" + action);
        MobclickAgent.onEvent(context, "ad_all_ana", map);
    }

    public static void generalOp(Context context, String action) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("tag", "test");
        map.put("version", CtxUtil.getVersionName(context));
        map.put("channel", CtxUtil.getUmengChannel(context));
        map.put("action", action);
        MobclickAgent.onEvent(context, "general_op", map);
    }

    public static void anaHomeFloatAd(Context context, String action) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("tag", "test");
        map.put("version", CtxUtil.getVersionName(context));
        map.put("channel", CtxUtil.getUmengChannel(context));
        map.put("action", action);
        MobclickAgent.onEvent(context, "home_float_ad", map);
    }

    /**
     * Same attribute layout as generalOp and horizontalWp; only the event id differs.
     */
    public static void portraitWp(Context context, String action) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("tag", "test");
        map.put("version", CtxUtil.getVersionName(context));
        map.put("channel", CtxUtil.getUmengChannel(context));
        map.put("action", action);
        MobclickAgent.onEvent(context, "portrait_wp", map);
    }

    public static void horizontalWp(Context context, String action) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("tag", "test");
        map.put("version", CtxUtil.getVersionName(context));
        map.put("channel", CtxUtil.getUmengChannel(context));
        map.put("action", action);
        MobclickAgent.onEvent(context, "horizontal_wp", map);
    }

    public static void anaGeneralEventOp(Context context, String event) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("event", event);
        MobclickAgent.onEvent(context, ANA_OP_GENERAL, map);
    }

    public static void anaActionDownload(Context context) {
        anaOp(context, ANA_PREVIEW_ACTION_DOWNLOAD);
    }

    public static void anaActionPlay(Context context) {
        anaOp(context, ANA_PREVIEW_ACTION_PLAY);
    }

    /**
     * No attribute map is built, so version and channel are not attached to these events.
     */
    public static void anaOp(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void anaTransferVideoWpOp(Context context, String action) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("tag", "test");
        map.put("version", CtxUtil.getVersionName(context));
        map.put("channel", CtxUtil.getUmengChannel(context));
        map.put("transfer_op", action);
        // Uses the same transfer_op attribute as anaTransferLiveOp, but with a separate event id
        // and no AnalysisUtil forwarding.
        MobclickAgent.onEvent(context, TRANSFER_VIDEOWP_OP, map);
    }

    public static void anaEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }
}
