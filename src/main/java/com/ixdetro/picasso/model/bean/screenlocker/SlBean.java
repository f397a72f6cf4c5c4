package com.ixdetro.picasso.model.bean.screenlocker;

import com.androidesk.R;
import com.ixdetro.picasso.model.bean.ItemBean;
import com.ixdetro.picasso.model.bean.ItemMetaInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 锁屏
 */
public class SlBean extends ItemBean {
    private static final long serialVersionUID = 1L;

    public String downloadURL;

    @Override
    public void readJson(JSONObject object) throws JSONException {
        id = object.getString("id");
        name = object.optString("name");
        thumbURL = object.optString("thumb");
        downloadURL = object.optString("file");
    }

    @Override
    public ItemMetaInfo<SlBean> metaInfo() {
        return getMetaInfo();
    }

    private static ItemMetaInfo<SlBean> sMetaInfo;

    public static ItemMetaInfo<SlBean> getMetaInfo() {
        if (sMetaInfo == null) {
            sMetaInfo = new ItemMetaInfo<>(SlBean.class, 3, "locker", "locker",
                    R.string.tab_locker, R.layout.res_item, R.layout.res_item, R.color.main_wallpaper,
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
