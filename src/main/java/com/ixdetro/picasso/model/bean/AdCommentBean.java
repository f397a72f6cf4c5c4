/*
 * An ad shown in the comment area, filled from JSON by parseJson; every field uses an opt read, so
 * missing keys become empty strings or 0 rather than errors.
 */
package com.ixdetro.picasso.model.bean;

import com.ixdetro.ad.model.BaseAd;

import org.json.JSONObject;

/**
 * 评论区里的广告;还能展示showTimes次、点击clickTimes次
 */
public class AdCommentBean extends BaseAd {
    public String id;
    public String title;
    public String imageUrl;
    public String url;
    public int showTimes;
    public int clickTimes;

    @Override
    public void parseJson(JSONObject obj) {
        id = obj.optString("id");
        title = obj.optString("title");
        imageUrl = obj.optString("image");
        url = obj.optString("url");
        showTimes = obj.optInt("show_times");
        clickTimes = obj.optInt("click_times");
    }
}
