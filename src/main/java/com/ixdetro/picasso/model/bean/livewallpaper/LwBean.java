package com.ixdetro.picasso.model.bean.livewallpaper;

import com.androidesk.R;
import com.ixdetro.picasso.model.bean.ItemBean;
import com.ixdetro.picasso.model.bean.ItemMetaInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态壁纸
 */
public class LwBean extends ItemBean {
    private static final long serialVersionUID = 1L;

    public String previewURL;

    @Override
    public void readJson(JSONObject object) throws JSONException {
        id = object.getString("id");
        name = object.optString("name");
        thumbURL = object.optString("thumb");
        previewURL = object.optString("preview");
    }

    @Override
    public ItemMetaInfo<LwBean> metaInfo() {
        return getMetaInfo();
    }

    private static ItemMetaInfo<LwBean> sMetaInfo;

    public static ItemMetaInfo<LwBean> getMetaInfo() {
        if (sMetaInfo == null) {
            sMetaInfo = new ItemMetaInfo<>(LwBean.class, 2, "livewallpaper", "livewallpaper",
                    R.string.tab_livewallpaper, R.layout.res_item, R.layout.res_item, R.color.main_wallpaper,
                    R.drawable.selector_tab_home, R.drawable.wp_album, R.drawable.selector_nav_wp,
                    R.color.selector_tab_name_text, R.drawable.selector_btn_bg_wp,
                    2, 2, 3, 3, 0.6F, 2);
        }
        return sMetaInfo;
    }

    public static void initPageFactory() {
        getMetaInfo().initNewAndHotPages();
    }
}
