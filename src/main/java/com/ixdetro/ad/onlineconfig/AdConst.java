package com.ixdetro.ad.onlineconfig;

/**
 * Config keys for each ad position: the first group looks up a position's key map, and the second
 * its platform order. IxdetroOnlineConfig implements this interface so it can use the names
 * unqualified.
 */
public interface AdConst {
    //广告位key
    String POS_SPLASH = "pos_splash";//开屏广告
    String POS_APPWALL = "pos_appwall";//应用墙
    String POS_APPSTART = "pos_appstart";//应用启动弹窗广告
    String POS_LIST_RAW = "pos_list_raw";//普通模式列表广告
    String POS_LIST_RAW_VERTICAL = "pos_list_raw_vertical";//竖屏模式列表广告
    String POS_HOME_RECT = "pos_home_rect";//首页方形大图
    String POS_DETAIL_RAW = "pos_detail_raw";//详情页信息
    String POS_FLOATWINDOW = "pos_floatwindow";//悬浮窗广告

    //广告位排序
    String POS_SPLASH_SORT = "pos_splash_sort";//开屏广告
    String POS_APPWALL_SORT = "pos_appwall_sort";//应用墙
    String POS_APPSTART_SORT = "pos_appstart_sort";//应用启动弹窗广告
    String POS_LIST_RAW_SORT = "pos_list_raw_sort";//普通模式列表广告
    String POS_LIST_RAW_VERTICAL_SORT = "pos_list_raw_vertical_sort";//竖屏模式列表广告
    String POS_HOME_RECT_SORT = "pos_home_rect_sort";//首页方形大图
    String POS_DETAIL_RAW_SORT = "pos_detail_raw_sort";//详情页信息广告
    String POS_FLOATWINDOW_SORT = "pos_floatwindow_sort";//悬浮窗广告
}
