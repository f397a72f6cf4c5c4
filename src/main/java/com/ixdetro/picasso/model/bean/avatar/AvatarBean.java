/*
 * An avatar image item. readBase fills the common fields, with thumb as the thumbnail key, and
 * imgURL keeps the full image. The meta info registers type 30 in the avatar module and uses the
 * wallpaper item layout.
 */
package com.ixdetro.picasso.model.bean.avatar;

import com.androidesk.R;
import com.ixdetro.picasso.model.bean.ItemBean;
import com.ixdetro.picasso.model.bean.ItemMetaInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 头像图片
 */
public class AvatarBean extends ItemBean {
    private static final long serialVersionUID = 1L;

    public String imgURL;

    @Override
    public void readJson(JSONObject object) throws JSONException {
        readBase(object, "thumb");
        // Empty string when img is absent.
        imgURL = object.optString("img");
    }

    @Override
    public ItemMetaInfo<AvatarBean> metaInfo() {
        return getMetaInfo();
    }

    private static ItemMetaInfo<AvatarBean> sMetaInfo;

    public static ItemMetaInfo<AvatarBean> getMetaInfo() {
        if (sMetaInfo == null) {
            sMetaInfo = new ItemMetaInfo<>(AvatarBean.class, 30, "avatar", "avatar",
                    R.string.tab_avatar, R.layout.wp_item, 4, 1F);
        }
        return sMetaInfo;
    }
}
