/*
 * Gson model of one ad from the ydt platform. Gson fills each field from the JSON key named in its
 * @SerializedName, and keys missing from the JSON leave the field null, or false for is_app.
 */
package com.ixdetro.ad.ydt.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * ydt平台返回的一条广告
 */
public class AdDataRef {
    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("desc")
    public String desc;
    @SerializedName("image")
    public String image;
    @SerializedName("icon")
    public String icon;
    @SerializedName("landing_url")
    public String landingUrl;
    @SerializedName("is_app")
    public boolean isApp;
    @SerializedName("package")
    public String packageName;
    @SerializedName("impression_urls")
    public List<String> impressionUrls;
    @SerializedName("click_urls")
    public List<String> clickUrls;
}
