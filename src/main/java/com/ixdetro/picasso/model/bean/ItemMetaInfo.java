package com.ixdetro.picasso.model.bean;

/**
 * 一类列表项的描述:类型、模块名、用到的资源和排版
 */
public class ItemMetaInfo<T extends ItemBean> {
    public Class<T> cls;
    public int type;
    public String module;
    public String name;
    public int tabNameResId;
    public int itemResId;
    public int localItemResId;
    public int colorResId;
    public int tabBgResId;
    public int albumResId;
    public int navResId;
    public int tabColorResId;
    public int detailBtnBgResId;
    public int margin;
    public int padding;
    public int columns;
    public int localColumns;
    public float aspectRatio;
    public int localPadding;

    public ItemMetaInfo() {
    }

    public ItemMetaInfo(Class<T> cls, int type, String module, String name, int tabNameResId,
                        int itemResId, int localItemResId, int colorResId, int tabBgResId,
                        int albumResId, int navResId, int tabColorResId, int detailBtnBgResId,
                        int margin, int padding, int columns, int localColumns, float aspectRatio,
                        int localPadding) {
        this.cls = cls;
        this.type = type;
        this.module = module;
        this.name = name;
        this.tabNameResId = tabNameResId;
        this.itemResId = itemResId;
        this.localItemResId = localItemResId;
        this.colorResId = colorResId;
        this.tabBgResId = tabBgResId;
        this.albumResId = albumResId;
        this.navResId = navResId;
        this.tabColorResId = tabColorResId;
        this.detailBtnBgResId = detailBtnBgResId;
        this.margin = margin;
        this.padding = padding;
        this.columns = columns;
        this.localColumns = localColumns;
        this.aspectRatio = aspectRatio;
        this.localPadding = localPadding;
    }
}
