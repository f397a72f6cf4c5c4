/*
 * Base for list items that are also Parcelable, adding selection, ad and local file path fields.
 */
package com.ixdetro.picasso.model.bean;

import android.os.Parcelable;

/**
 * 可以放进Parcel的列表项:选中与否、是否广告、本地文件
 */
public abstract class EntityItemBean extends ItemBean implements Parcelable {
    private static final long serialVersionUID = 1L;

    public boolean isSelected;
    public boolean isAd;
    public String filePath;
}
