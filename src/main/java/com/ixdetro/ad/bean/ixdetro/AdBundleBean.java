/*
 * Gson-mapped group of recommended apps: an id, a title and the list of AdBean entries, each
 * parsed with AdBean's own field mapping.
 */
package com.ixdetro.ad.bean.ixdetro;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 一组推荐应用,首页的应用推荐弹窗里显示
 */
public class AdBundleBean implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("ads")
    public List<AdBean> ads;
}
