package com.ixdetro.picasso.model.bean.wallpaper.portrait;

import com.androidesk.R;
import com.ixdetro.picasso.model.bean.ItemBean;
import com.ixdetro.picasso.model.bean.ItemMetaInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竖屏壁纸
 */
public class PortraitWpBean extends ItemBean {
    private static final long serialVersionUID = 1L;

    public String imgURL;

    @Override
    public void readJson(JSONObject object) throws JSONException {
        id = object.getString("id");
        name = object.optString("name");
        thumbURL = object.optString("thumb");
        imgURL = object.optString("img");
    }

    @Override
    public ItemMetaInfo<PortraitWpBean> metaInfo() {
        return getMetaInfo();
    }

    private static ItemMetaInfo<PortraitWpBean> sMetaInfo;

    public static ItemMetaInfo<PortraitWpBean> getMetaInfo() {
        if (sMetaInfo == null) {
            sMetaInfo = new ItemMetaInfo<>(PortraitWpBean.class, 1, "vertical", "vertical",
                    R.string.tab_portrait, R.layout.wp_item, R.layout.wp_local_item, R.color.main_wallpaper,
                    R.drawable.selector_tab_home, R.drawable.wp_album, R.drawable.selector_nav_wp,
                    R.color.selector_tab_name_text, R.drawable.selector_btn_bg_wp,
                    3, 3, 3, 3, 9 / 16.0F, 3);
        }
        return sMetaInfo;
    }
}
