/*
 * An empty grid cell used to pad a row. It registers item type 1129 with a placeholder layout and
 * a view holder whose update does nothing, so the cell is drawn but shows no data.
 */
package com.ixdetro.picasso.model.bean;

import android.content.Context;
import android.view.View;

import com.androidesk.R;

import org.json.JSONObject;

/**
 * 网格里的空格子,让一整行的项占满一行
 */
public class PlaceHolderBean extends ItemBean {
    private static final long serialVersionUID = 1L;

    private static ItemMetaInfo<PlaceHolderBean> sMetaInfo;

    /**
     * Built on the first call and reused after that. The constructor reads its type, so every
     * placeholder shares this one meta info object.
     */
    public static ItemMetaInfo<PlaceHolderBean> getMetaInfo() {
        if (sMetaInfo == null) {
            sMetaInfo = new ItemMetaInfo<PlaceHolderBean>(PlaceHolderBean.class, 1129, "placeholder", "placeholder",
                    R.string.app_name, R.layout.placeholder_item, 1, 0F) {
                @Override
                public ItemViewHolder<PlaceHolderBean> createItemViewHolder(View view, int position,
                                                                            PlaceHolderBean item) {
                    // The holder binds nothing, because a placeholder has no fields to show.
                    return new ItemViewHolder<PlaceHolderBean>() {
                        @Override
                        public void updateView(Context context, int position, PlaceHolderBean item) {
                        }
                    };
                }
            };
        }
        return sMetaInfo;
    }

    public PlaceHolderBean() {
        resType = getMetaInfo().type;
    }

    /**
     * Nothing is parsed, since a placeholder has no content.
     */
    @Override
    public void readJson(JSONObject object) {
    }

    @Override
    public ItemMetaInfo<PlaceHolderBean> metaInfo() {
        return getMetaInfo();
    }
}
