/*
 * A subject item parsed from JSON. Common fields come from readBase, with the cover key as its
 * image, plus the page url. Its meta info registers type 8 under the subject module.
 */
package com.ixdetro.picasso.model.bean;

import com.androidesk.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题:一个网页里的一组内容
 */
public class SubjectBean extends ItemBean {
    private static final long serialVersionUID = 1L;

    public String url;

    @Override
    public void readJson(JSONObject object) throws JSONException {
        readBase(object, "cover");
        // optString gives an empty string, not null, when url is absent.
        url = object.optString("url");
    }

    @Override
    public ItemMetaInfo<SubjectBean> metaInfo() {
        return getMetaInfo();
    }

    private static ItemMetaInfo<SubjectBean> sMetaInfo;

    public static ItemMetaInfo<SubjectBean> getMetaInfo() {
        if (sMetaInfo == null) {
            sMetaInfo = new ItemMetaInfo<>(SubjectBean.class, 8, "subject", "subject",
                    R.string.tab_subject, R.layout.res_item, 1, 2F);
        }
        return sMetaInfo;
    }
}
