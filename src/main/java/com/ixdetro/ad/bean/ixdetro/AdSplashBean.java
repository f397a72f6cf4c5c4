/*
 * Gson-mapped splash ad from the own ad server: an image, a target and an adtype. The three is*
 * checks compare adtype against AdConfig constants to tell whether the ad is only displayed, opens
 * a web page or downloads a package.
 */
package com.ixdetro.ad.bean.ixdetro;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ixdetro.ad.AdConfig;

import java.util.List;

/**
 * 自有开屏广告:一张图,点击打开网页或下载安装包
 */
public class AdSplashBean {
    @SerializedName("id")
    private String id;
    @SerializedName("img")
    private String img;
    @SerializedName("adtype")
    private String adtype;
    @SerializedName("target")
    private String target;
    @SerializedName("appname")
    private String appname;
    @SerializedName("show_event")
    public List<String> showEvent;
    @SerializedName("click_event")
    public List<String> clickEvent;

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getAdtype() {
        return adtype;
    }

    public String getTarget() {
        return target;
    }

    public String getAppname() {
        return appname;
    }

    public boolean isDisplay() {
        // Each check is null-safe, so a missing adtype makes all three false.
        return TextUtils.equals(AdConfig.AD_TYPE_DISPLAY, adtype);
    }

    public boolean isWeb() {
        return TextUtils.equals(AdConfig.AD_TYPE_WEB, adtype);
    }

    public boolean isApk() {
        return TextUtils.equals(AdConfig.AD_TYPE_APK, adtype);
    }
}
