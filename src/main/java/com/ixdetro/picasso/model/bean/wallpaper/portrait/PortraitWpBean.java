/*
 * A portrait wallpaper item that reads its full image url in addition to the common fields. Unlike
 * the other beans here, its getMetaInfo also sets up its list pages when it first builds the meta
 * info. It adds the newest and hottest pages first, then a portrait category page.
 */
package com.ixdetro.picasso.model.bean.wallpaper.portrait;

import android.view.View;

import com.androidesk.R;
import com.ixdetro.picasso.model.bean.ItemBean;
import com.ixdetro.picasso.model.bean.ItemMetaInfo;
import com.ixdetro.picasso.view.common.DetailActivity;
import com.ixdetro.picasso.view.common.DetailPage;
import com.ixdetro.picasso.view.wallpaper.portrait.PortraitCategoryPage;
import com.ixdetro.picasso.view.wallpaper.portrait.PortraitWpDetailBottomBar;
import com.ixdetro.picasso.view.wallpaper.portrait.PortraitWpDetailHeader;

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
        readBase(object, "thumb");
        imgURL = object.optString("img");
    }

    @Override
    public ItemMetaInfo<PortraitWpBean> metaInfo() {
        return getMetaInfo();
    }

    private static ItemMetaInfo<PortraitWpBean> sMetaInfo;

    public static ItemMetaInfo<PortraitWpBean> getMetaInfo() {
        if (sMetaInfo == null) {
            // Type 1 is shared with WpBean; the vertical module and the portrait tab are what
            // differ.
            sMetaInfo = new ItemMetaInfo<PortraitWpBean>(PortraitWpBean.class, 1, "vertical", "vertical",
                    R.string.tab_portrait, R.layout.wp_item, 3, 9 / 16.0F) {
                @Override
                public View createDetailHeader(DetailActivity activity, PortraitWpBean item, DetailPage<PortraitWpBean> page) {
                    return new PortraitWpDetailHeader(activity, item);
                }

                @Override
                public View createDetailBottomBar(DetailActivity activity, PortraitWpBean item,
                                                  DetailActivity.DownloadFinishListener listener, DetailPage<PortraitWpBean> page) {
                    // The bottom bar receives the download finish listener, as in the landscape
                    // wallpaper.
                    return new PortraitWpDetailBottomBar(activity, item, listener);
                }
            };
            // Runs inside the null check, so the pages are added only once, when the meta info is
            // first built.
            sMetaInfo.initNewAndHotPages();
            // Added after the newest and hottest pages, so the category page follows them in
            // pageFactories.
            sMetaInfo.pageFactories.add(PortraitCategoryPage.getFactory(sMetaInfo));
        }
        return sMetaInfo;
    }
}
