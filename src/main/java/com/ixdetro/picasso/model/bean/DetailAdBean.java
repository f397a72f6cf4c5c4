/*
 * A placeholder page for an ad inside the detail pager; readJson reads nothing, as the fields are
 * set directly. Its meta info, type 1130, is built lazily inside metaInfo, with no static getter.
 */
package com.ixdetro.picasso.model.bean;

import com.androidesk.R;
import com.ixdetro.ad.bean.ixdetro.AdBean;

import org.json.JSONObject;

/**
 * 详情翻页里夹着的一页广告
 */
public class DetailAdBean extends ItemBean {
    private static final long serialVersionUID = 1L;

    public boolean isAd;
    public AdBean adItem;
    public int position;

    @Override
    public void readJson(JSONObject object) {
    }

    private static ItemMetaInfo<DetailAdBean> sMetaInfo;

    @Override
    public ItemMetaInfo<DetailAdBean> metaInfo() {
        if (sMetaInfo == null) {
            sMetaInfo = new ItemMetaInfo<>(DetailAdBean.class, 1130, "ad_page", "ad_page",
                    R.string.ad_recommend, R.layout.wp_item, 1, 0F);
        }
        return sMetaInfo;
    }
}
