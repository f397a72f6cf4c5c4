/*
 * Builds endpoint strings by plain concatenation. API paths start from Const.URL.HOST_MAIN, and
 * getSkinUrl alone uses HOST_MAIN_V2. Web pages use WEB_HOST, and analytics use ANALYSIS_HOST.
 * Path pieces such as module, id and uid are inserted as given, with no encoding.
 */
package com.ixdetro.picasso.util;

import com.ixdetro.picasso.Const;

/**
 * 服务器接口和网页的地址;接口跟随Const.URL里的主机
 */
public class UrlUtil {
    private static final String WEB_HOST = "http://m.wallpaper-site.example";
    private static final String ANALYSIS_HOST = "http://analysis.service.app.example/v1";

    public static String getSquareUrl() {
        return WEB_HOST + "/square";
    }

    public static String getRingUrl() {
        return WEB_HOST + "/ring";
    }

    public static String getUserSocialLogin() {
        return Const.URL.HOST_MAIN + "/user/login/social";
    }

    public static String getUserInfoUrl(String uid) {
        // uid is appended directly, so a null uid becomes the text "null".
        return Const.URL.HOST_MAIN + "/user/" + uid;
    }

    public static String getCommentAdUrl() {
        return Const.URL.HOST_MAIN + "/ad/comment";
    }

    public static String getTitleListUrl() {
        return Const.URL.HOST_MAIN + "/title";
    }

    public static String getCategoryAlbumUrl(String module) {
        // E.g. module m gives HOST_MAIN + "/m/category/album".
        return Const.URL.HOST_MAIN + "/" + module + "/category/album";
    }

    public static String getSkinUrl() {
        // The only path built on the V2 host.
        return Const.URL.HOST_MAIN_V2 + "/skin";
    }

    public static String getUserActionUrl() {
        return Const.URL.HOST_MAIN + "/user/action";
    }

    public static String getAnalysisUrl() {
        // Analytics events go to their own host rather than HOST_MAIN.
        return ANALYSIS_HOST + "/event";
    }

    /**
     * 一类内容的列表,order为new或hot
     */
    public static String getItemListUrl(String module, String order) {
        // E.g. module m with order hot gives HOST_MAIN + "/m/hot". The order value is not checked.
        return Const.URL.HOST_MAIN + "/" + module + "/" + order;
    }

    public static String getSearchUrl(String module) {
        return Const.URL.HOST_MAIN + "/" + module + "/search";
    }

    public static String getUserLoginUrl() {
        return Const.URL.HOST_MAIN + "/user/login";
    }

    public static String getNoticeCenterUrl() {
        return WEB_HOST + "/notice";
    }

    public static String getUserModifyInfo(String uid) {
        return Const.URL.HOST_MAIN + "/user/" + uid + "/info";
    }

    /** 一类内容的分类列表 */
    public static String getCateListUrl(String module) {
        return Const.URL.HOST_MAIN + "/" + module + "/category";
    }

    /** 一个分类里的内容 */
    public static String getCategoryItemsUrl(String module, String categoryId) {
        // E.g. module m with category c gives HOST_MAIN + "/m/category/c/items".
        return Const.URL.HOST_MAIN + "/" + module + "/category/" + categoryId + "/items";
    }

    /**
     * 一项的评论;首次请求同时带回相关内容和收藏状态
     */
    public static String getCommentUrl(String module, String type, String id) {
        // Base path for addCommentUrl and upCommentUrl, e.g. (m, t, 7) gives HOST_MAIN +
        // "/comment/m/t/7".
        return Const.URL.HOST_MAIN + "/comment/" + module + "/" + type + "/" + id;
    }

    public static String addCommentUrl(String module, String type, String id) {
        return getCommentUrl(module, type, id) + "/add";
    }

    public static String upCommentUrl(String module, String type, String id, String commentId) {
        // E.g. comment 9 on (m, t, 7) gives HOST_MAIN + "/comment/m/t/7/9/up".
        return getCommentUrl(module, type, id) + "/" + commentId + "/up";
    }

    /** 用户上传的壁纸 */
    public static String getUserUploadUrl(String uid) {
        return Const.URL.HOST_MAIN + "/user/" + uid + "/upload";
    }

    /** 每日签到 */
    public static String getArrivalURL(String uid) {
        return Const.URL.HOST_MAIN + "/user/" + uid + "/arrival";
    }

    /** 上传图片 */
    public static String getUploadUrl() {
        return Const.URL.HOST_MAIN + "/upload";
    }

    /** 收藏一项 */
    public static String getFavorUrl(String module, String id) {
        // Unlike the comment paths, module comes first with no "/comment" prefix, e.g. HOST_MAIN +
        // "/m/7/favor".
        return Const.URL.HOST_MAIN + "/" + module + "/" + id + "/favor";
    }

    public static String getSendTitleURL() {
        return Const.URL.HOST_MAIN + "/title/send";
    }

    public static String getVersionUrl() {
        // VersionCheckTask sends the package name and version code to this path.
        return Const.URL.HOST_MAIN + "/version";
    }
}
