/*
 * Supplies the app's own ads from an ad server using Kalle requests, caching raw responses in
 * DBDiskCache. initAd puts the cached bundle into sBundle at once and replaces it when a fresh
 * response parses. getAdApp and getAd read sBundle, so they return null before initAd or after
 * destoryAd. getSplashAd fetches splash ads and falls back to the cached splash response on
 * failure, passing the listener the first splash that has an image. The show and click methods
 * fire the tracking URLs carried by each ad, and the rest send analytics events or start APK
 * downloads.
 */
package com.ixdetro.picasso.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixdetro.ad.bean.ixdetro.AdBean;
import com.ixdetro.ad.bean.ixdetro.AdBundleBean;
import com.ixdetro.ad.bean.ixdetro.AdSplashBean;
import com.ixdetro.ad.config.StringCallback;
import com.ixdetro.ad.config.Utils;
import com.ixdetro.ad.ixdetro.DBDiskCache;
import com.ixdetro.ad.nativead.request.UrlParseUtil;
import com.ixdetro.picasso.model.bean.AppBean;
import com.ixdetro.picasso.view.common.web.WebActivity;
import com.ixdetro.util.ApkDownUtil;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自有广告:开屏、应用推荐等,来自广告服务器;应答缓存在磁盘上,取不到时用上次的
 */
public class AdUtil {
    private static final String SPLASH_URL = "https://service.ad.ixdetro.com/v3/splash";
    private static final String BUNDLE_URL = "https://service.ad.ixdetro.com/v3/bundle";
    private static final String CACHE_SPLASH = "splash";
    private static final String CACHE_BUNDLE = "bundle";

    /** 本次启动的广告 */
    private static JSONObject sBundle;
    /**
     * Advanced only through increaseOneAdBiginsideIndex, under the class lock.
     */
    private static int sAdBiginsideIndex;
    /**
     * Starts at 0 in each process and is read and advanced only by adQuitIndex.
     */
    private static int sAdQuitIndex;

    /**
     * 拉取本次启动的广告,先用缓存的
     */
    public static void initAd(final Context context, boolean debug) {
        // The cached bundle is installed first, so ads are available before any reply arrives, or
        // with none. A missing or unparsable cache leaves sBundle null.
        sBundle = parse(DBDiskCache.get(context, CACHE_BUNDLE));
        String url = UrlParseUtil.parseURL(BUNDLE_URL, UrlParseUtil.createDefaultParams(context));
        Kalle.get(url).perform(new StringCallback<String>(context) {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                // Only a successful response that parses as JSON replaces sBundle and the cache,
                // so a bad reply keeps the previous bundle.
                JSONObject bundle = response.isSucceed() ? parse(response.succeed()) : null;
                if (bundle != null) {
                    sBundle = bundle;
                    DBDiskCache.put(context, CACHE_BUNDLE, response.succeed());
                }
            }
        });
    }

    public static void destoryAd() {
        // Afterwards getAdApp and getAd return null until sBundle is set again.
        sBundle = null;
    }

    /**
     * 应用推荐,没有时为null
     */
    public static AdBundleBean getAdApp() {
        // Null comes back when there is no bundle, no "app" object, no Gson result, or a null or
        // empty ads list.
        JSONObject app = sBundle == null ? null : sBundle.optJSONObject("app");
        AdBundleBean bean = app == null ? null : new Gson().fromJson(app.toString(), AdBundleBean.class);
        return bean == null || bean.ads == null || bean.ads.isEmpty() ? null : bean;
    }

    /**
     * 向广告服务器要开屏广告,结果在主线程回调;没有网络时用上次的
     */
    public static void getSplashAd(Activity activity, final DBDiskCache.OnSplashFinishListener listener) {
        // With an activity, its application context is used so the callback holds no Activity;
        // without one, Utils.getContext supplies it.
        final Context context = activity == null ? Utils.getContext() : activity.getApplicationContext();
        String url = UrlParseUtil.parseURL(SPLASH_URL, UrlParseUtil.createDefaultParams(context));
        Kalle.get(url).perform(new StringCallback<String>(context) {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                if (response.isSucceed()) {
                    DBDiskCache.put(context, CACHE_SPLASH, response.succeed());
                    // The listener is called once per request: with fresh data on success, or with
                    // cached data on a failed response or an exception. It receives null when
                    // neither source has a splash with an image.
                    listener.onFinish(firstSplash(response.succeed()));
                } else {
                    listener.onFinish(firstSplash(DBDiskCache.get(context, CACHE_SPLASH)));
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                listener.onFinish(firstSplash(DBDiskCache.get(context, CACHE_SPLASH)));
            }
        });
    }

    /**
     * Entries are checked in order and the first one with a non-empty image is returned, e.g. [no
     * image, image "a"] returns the second. Null or bad JSON, no "splash" array, or no entry with
     * an image all give null.
     */
    private static AdSplashBean firstSplash(String json) {
        JSONObject object = parse(json);
        JSONArray splash = object == null ? null : object.optJSONArray("splash");
        if (splash != null) {
            for (int i = 0; i < splash.length(); i++) {
                AdSplashBean bean = new Gson().fromJson(splash.optString(i), AdSplashBean.class);
                if (bean != null && !TextUtils.isEmpty(bean.getImg())) {
                    return bean;
                }
            }
        }
        return null;
    }

    public static void analyticsSplashAd(Context context, String platform, String action) {
        Map<String, String> map = new HashMap<>();
        map.put("platform", platform);
        map.put("action", action);
        MobclickAgent.onEvent(context, "splash_ad", map);
    }

    /** 自有广告位,对应广告服务器应答里的列表 */
    public enum AdType {
        /**
         * The lowercased name, "quit", is both the key of this slot's array in the bundle and the
         * default ad position.
         */
        QUIT
    }

    /**
     * 退出广告轮到的下标,每次调用往后一条
     */
    public static synchronized int adQuitIndex() {
        // The current value is returned before the increment, so calls give 0, 1, 2, ….
        // synchronized stops two callers from getting the same index.
        return sAdQuitIndex++;
    }

    /**
     * 这个广告位第index条(轮流)广告,没有时为null;adPos为空时用广告位的名字
     */
    public static AdBean getAd(int index, AdType type, String adPos) {
        // The array key is the enum name in lowercase, so QUIT reads "quit".
        JSONArray ads = sBundle == null ? null : sBundle.optJSONArray(type.name().toLowerCase());
        if (ads == null || ads.length() == 0) {
            return null;
        }
        // The index is wrapped with modulo, so with 3 ads the indexes 0 to 5 pick entries 0, 1, 2,
        // 0, 1, 2.
        AdBean bean = new Gson().fromJson(ads.optString(index % ads.length()), AdBean.class);
        // Only a null adPos falls back to the slot name.
        bean.setAdPos(adPos == null ? type.name().toLowerCase() : adPos);
        return bean;
    }

    /**
     * 点了广告:应用广告下载,其它打开网页;上报点击
     */
    public static void adClickAction(Activity activity, AdBean bean, int index, String adPos) {
        // A non-null adPos replaces the position set in getAd, and downloadApk then uses it for
        // the install type.
        if (adPos != null) {
            bean.setAdPos(adPos);
        }
        // APK ads download from target, and all others open target in WebActivity. The click
        // trackers fire in both cases.
        if (bean.isApk()) {
            downloadApk(activity, bean.id, bean.target, bean.title, bean);
        } else {
            WebActivity.launch(activity, bean.target);
        }
        report(bean.clickEvent);
    }

    /**
     * 详情翻过一页非广告页,大图广告轮到下一条
     */
    public static synchronized void increaseOneAdBiginsideIndex() {
        // synchronized, like adQuitIndex, so concurrent increments are not lost.
        sAdBiginsideIndex++;
    }

    public static void analyticsShow(Context context, AdBean bean, int index) {
        Map<String, String> map = new HashMap<>();
        // The position is the one set by getAd or adClickAction.
        map.put("pos", bean.getAdPos());
        map.put("index", String.valueOf(index));
        MobclickAgent.onEvent(context, "ad_show", map);
    }

    public static void showAd(int index, AdBean bean) {
        // Only the ad's show tracking URLs fire.
        report(bean.showEvent);
    }

    /**
     * 列表里插广告的行:在线参数"ad_split_"+key是逗号分开的行号,取[startRow, endRow)里的;没有时为null
     */
    public static ArrayList<Integer> getGdtSplitRows(Context context, String key, int startRow, int endRow) {
        // The result holds positions relative to startRow. E.g. "3, 10,x,25" with startRow 8 and
        // endRow 30 gives [2, 17]. A missing or empty parameter gives null, and no rows in range
        // give an empty list.
        String rows = UmengOnlineUtil.getConfigParam(context, "ad_split_" + key);
        if (TextUtils.isEmpty(rows)) {
            return null;
        }
        ArrayList<Integer> result = new ArrayList<>();
        for (String row : rows.split(",")) {
            row = row.trim();
            // isDigitsOnly is true for an empty string, so the length check is what drops empty
            // pieces such as the one in ",,". Signs and other non-digits are skipped.
            if (TextUtils.isDigitsOnly(row) && row.length() > 0) {
                int value = Integer.parseInt(row);
                if (value >= startRow && value < endRow) {
                    result.add(value - startRow);
                }
            }
        }
        return result;
    }

    public static void showAd(AdSplashBean bean) {
        report(bean.showEvent);
    }

    public static void clickAd(AdSplashBean bean) {
        report(bean.clickEvent);
    }

    /**
     * 下载广告应用,装好后按广告位统计
     */
    public static void downloadApk(Context context, String id, String apkUrl, String title, AdBean adBean) {
        AppBean appBean = new AppBean();
        appBean.id = id;
        appBean.apkURL = apkUrl;
        appBean.name = title;
        // The install type is the ad position plus "_app_installed", e.g. "quit_app_installed" for
        // a quit-slot ad.
        appBean.installType = adBean.getAdPos() + "_app_installed";
        ApkDownUtil.downApkWithNotification(context, appBean, true, true, null);
    }

    /**
     * Each tracking URL is sent as a GET and the reply is ignored. A null list sends nothing.
     */
    private static void report(List<String> urls) {
        if (urls != null) {
            for (String url : urls) {
                Kalle.get(url).perform(new StringCallback<String>(Utils.getContext()) {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                    }
                });
            }
        }
    }

    private static JSONObject parse(String json) {
        try {
            // Null input and malformed JSON both give null, so callers need only a null check.
            return json == null ? null : new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }
}
