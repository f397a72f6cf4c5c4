/*
 * Gson-mapped record of one ad in the app's own ad slots. The annotation on each field names its
 * server key, material holds the image and its size, and showEvent/clickEvent hold tracking URL
 * lists. adPos is not read from JSON; callers set it after parsing. A fixed serialVersionUID keeps
 * serialized instances readable while the fields stay the same.
 */
package com.ixdetro.ad.bean.ixdetro;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ixdetro.ad.AdConfig;

import java.io.Serializable;
import java.util.List;

/**
 * 自有广告位(退出、应用推荐等)里的一条广告
 */
public class AdBean implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("type")
    public String type;
    @SerializedName("target")
    public String target;
    @SerializedName("material")
    private MaterialBean material;
    @SerializedName("show_event")
    public List<String> showEvent;
    @SerializedName("click_event")
    public List<String> clickEvent;
    /** 广告出现的位置,统计用 */
    private String adPos;

    public MaterialBean getMaterialBean() {
        return material;
    }

    public boolean isApk() {
        // TextUtils.equals is null-safe, so a missing type simply gives false.
        return TextUtils.equals(AdConfig.AD_TYPE_APK, type);
    }

    public void setAdPos(String adPos) {
        this.adPos = adPos;
    }

    public String getAdPos() {
        return adPos;
    }

    /**
     * 广告图和它的尺寸
     */
    public static class MaterialBean implements Serializable {
        private static final long serialVersionUID = 1L;

        @SerializedName("w")
        private int w;
        @SerializedName("h")
        private int h;
        @SerializedName("img")
        private String img;

        public int getW() {
            return w;
        }

        public int getH() {
            return h;
        }

        public String getImg() {
            return img;
        }
    }
}
