package com.ixdetro.picasso.model.bean;

import java.io.Serializable;

/**
 * 列表和详情页里的一项
 */
public abstract class ItemBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public int resType;
    public boolean isAdBean;

    public abstract ItemMetaInfo metaInfo();
}
