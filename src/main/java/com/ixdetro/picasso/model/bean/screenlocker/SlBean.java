/*
 * A screen locker item. readBase reads the common fields with thumb as the image key, and
 * downloadURL comes from the file key. The meta info supplies a locker header and a bottom bar for
 * the detail page.
 */
package com.ixdetro.picasso.model.bean.screenlocker;

import android.view.View;

import com.androidesk.R;
import com.ixdetro.picasso.model.bean.ItemBean;
import com.ixdetro.picasso.model.bean.ItemMetaInfo;
import com.ixdetro.picasso.view.common.DetailActivity;
import com.ixdetro.picasso.view.common.DetailPage;
import com.ixdetro.picasso.view.screenlocker.SlDetailBottomBar;
import com.ixdetro.picasso.view.screenlocker.SlDetailHeader;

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
        // Empty string when file is missing.
        downloadURL = object.optString("file");
    }

    @Override
    public ItemMetaInfo<SlBean> metaInfo() {
        return getMetaInfo();
    }

    private static ItemMetaInfo<SlBean> sMetaInfo;

    public static ItemMetaInfo<SlBean> getMetaInfo() {
        if (sMetaInfo == null) {
            // An anonymous subclass created once and cached, so every locker item shares these
            // detail view factories.
            sMetaInfo = new ItemMetaInfo<SlBean>(SlBean.class, 3, "locker", "locker",
                    R.string.tab_locker, R.layout.res_item, 3, 0.6F) {
                @Override
                public View createDetailHeader(DetailActivity activity, SlBean item, DetailPage<SlBean> page) {
                    return new SlDetailHeader(activity, item);
                }

                @Override
                public View createDetailBottomBar(DetailActivity activity, SlBean item,
                                                  DetailActivity.DownloadFinishListener listener, DetailPage<SlBean> page) {
                    // Only the activity and the item are passed; the listener and the page are not
                    // used here.
                    return new SlDetailBottomBar(activity, item);
                }
            };
        }
        return sMetaInfo;
    }

    /**
     * Makes sure the meta info exists, then sets up its new and hot list pages.
     */
    public static void initPageFactory() {
        getMetaInfo().initNewAndHotPages();
    }
}
