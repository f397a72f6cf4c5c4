/*
 * A live wallpaper item. Besides the grid settings, its meta info supplies detail page views: a
 * live wallpaper header and a bottom bar, both built from the item. initPageFactory adds the
 * newest and hottest list pages to that same shared meta info.
 */
package com.ixdetro.picasso.model.bean.livewallpaper;

import android.view.View;

import com.androidesk.R;
import com.ixdetro.picasso.model.bean.ItemBean;
import com.ixdetro.picasso.model.bean.ItemMetaInfo;
import com.ixdetro.picasso.view.common.DetailActivity;
import com.ixdetro.picasso.view.common.DetailPage;
import com.ixdetro.picasso.view.livewallpaper.LwDetailBottomBar;
import com.ixdetro.picasso.view.livewallpaper.LwDetailHeader;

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
        readBase(object, "thumb");
        // Empty string when preview is absent.
        previewURL = object.optString("preview");
    }

    @Override
    public ItemMetaInfo<LwBean> metaInfo() {
        return getMetaInfo();
    }

    private static ItemMetaInfo<LwBean> sMetaInfo;

    public static ItemMetaInfo<LwBean> getMetaInfo() {
        if (sMetaInfo == null) {
            // Built once as an anonymous subclass, so the detail page can ask the meta info for
            // views specific to this type.
            sMetaInfo = new ItemMetaInfo<LwBean>(LwBean.class, 2, "livewallpaper", "livewallpaper",
                    R.string.tab_livewallpaper, R.layout.res_item, 3, 0.6F) {
                @Override
                public View createDetailHeader(DetailActivity activity, LwBean item, DetailPage<LwBean> page) {
                    return new LwDetailHeader(activity, item);
                }

                @Override
                public View createDetailBottomBar(DetailActivity activity, LwBean item,
                                                  DetailActivity.DownloadFinishListener listener, DetailPage<LwBean> page) {
                    // The bottom bar is built from only the activity and the item; the listener
                    // and the page are not passed on.
                    return new LwDetailBottomBar(activity, item);
                }
            };
        }
        return sMetaInfo;
    }

    /**
     * Creates the meta info first if needed, then sets up its new and hot pages.
     */
    public static void initPageFactory() {
        getMetaInfo().initNewAndHotPages();
    }
}
