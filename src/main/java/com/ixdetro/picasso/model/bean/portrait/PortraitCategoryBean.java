/*
 * A category of portrait wallpapers that carries only the common fields, with its image taken from
 * the cover key.
 */
package com.ixdetro.picasso.model.bean.portrait;

import com.androidesk.R;
import com.ixdetro.picasso.model.bean.ItemBean;
import com.ixdetro.picasso.model.bean.ItemMetaInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竖屏壁纸的分类
 */
public class PortraitCategoryBean extends ItemBean {
    private static final long serialVersionUID = 1L;

    @Override
    public void readJson(JSONObject object) throws JSONException {
        readBase(object, "cover");
    }

    @Override
    public ItemMetaInfo<PortraitCategoryBean> metaInfo() {
        return getMetaInfo();
    }

    private static ItemMetaInfo<PortraitCategoryBean> sMetaInfo;

    public static ItemMetaInfo<PortraitCategoryBean> getMetaInfo() {
        if (sMetaInfo == null) {
            // Registers type 31 under the portrait_category module, titled by the category tab
            // string and drawn with the shared res_item layout.
            sMetaInfo = new ItemMetaInfo<>(PortraitCategoryBean.class, 31, "portrait_category", "category",
                    R.string.tab_category, R.layout.res_item, 3, 0.75F);
        }
        return sMetaInfo;
    }
}
