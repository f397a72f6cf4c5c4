package com.ixdetro.picasso.model.bean.wallpaper;

import com.androidesk.R;
import com.ixdetro.picasso.model.bean.ItemBean;
import com.ixdetro.picasso.model.bean.ItemMetaInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 横屏壁纸
 */
public class WpBean extends ItemBean {
    private static final long serialVersionUID = 1L;

    public String imgURL;
    public String desc;
    public ArrayList<String> tags = new ArrayList<>();

    @Override
    public void readJson(JSONObject object) throws JSONException {
        readBase(object, "thumb");
        imgURL = object.optString("img");
        desc = object.optString("desc");
        JSONArray array = object.optJSONArray("tags");
        for (int i = 0; array != null && i < array.length(); i++) {
            tags.add(array.getString(i));
        }
    }

    @Override
    public ItemMetaInfo<WpBean> metaInfo() {
        return getMetaInfo();
    }

    private static ItemMetaInfo<WpBean> sMetaInfo;

    public static ItemMetaInfo<WpBean> getMetaInfo() {
        if (sMetaInfo == null) {
            sMetaInfo = ItemMetaInfo.grid(WpBean.class, 1, "wallpaper", "wallpaper",
                    R.string.tab_wallpaper, R.layout.wp_item, 3, 4 / 3.0F);
        }
        return sMetaInfo;
    }

    /**
     * 壁纸的页面:最新、最热
     */
    public static void initPageFactory() {
        getMetaInfo().initNewAndHotPages();
    }
}
