/*
 * An album item read from JSON with its cover as thumbnail, a web url, and the meta info of the
 * content it holds. Its own meta info is created lazily once as type 7 with one column and aspect
 * ratio 2.
 */
package com.ixdetro.picasso.model.bean;

import com.androidesk.R;
import com.ixdetro.picasso.model.bean.ringtone.RtBean;
import com.ixdetro.picasso.model.bean.wallpaper.WpBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专辑:一组内容,在网页上看
 */
public class AlbumBean extends ItemBean {
    private static final long serialVersionUID = 1L;

    public String url;
    /** 专辑里内容的类型 */
    public ItemMetaInfo contentMetaInfo;

    @Override
    public void readJson(JSONObject object) throws JSONException {
        readBase(object, "cover");
        url = object.optString("url");
        // Only a type equal to the ringtone type picks ringtone content; any other or missing type
        // falls back to wallpaper.
        contentMetaInfo = object.optInt("type") == RtBean.getMetaInfo().type ? RtBean.getMetaInfo() : WpBean.getMetaInfo();
    }

    @Override
    public ItemMetaInfo<AlbumBean> metaInfo() {
        return getMetaInfo();
    }

    private static ItemMetaInfo<AlbumBean> sMetaInfo;

    public static ItemMetaInfo<AlbumBean> getMetaInfo() {
        if (sMetaInfo == null) {
            sMetaInfo = new ItemMetaInfo<>(AlbumBean.class, 7, "album", "album",
                    R.string.tab_album, R.layout.res_item, 1, 2F);
        }
        return sMetaInfo;
    }
}
