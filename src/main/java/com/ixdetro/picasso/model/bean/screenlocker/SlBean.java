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
        readBase(object, "thumb");
        downloadURL = object.optString("file");
    }

    @Override
    public ItemMetaInfo<SlBean> metaInfo() {
        return getMetaInfo();
    }

    private static ItemMetaInfo<SlBean> sMetaInfo;

    public static ItemMetaInfo<SlBean> getMetaInfo() {
        if (sMetaInfo == null) {
            sMetaInfo = ItemMetaInfo.grid(SlBean.class, 3, "locker", "locker",
                    R.string.tab_locker, R.layout.res_item, 3, 0.6F);
        }
        return sMetaInfo;
    }

    public static void initPageFactory() {
        getMetaInfo().initNewAndHotPages();
    }
}
