/*
 * A landscape wallpaper item parsed from JSON, with its full image, description, tags, links,
 * uploader and time. Its meta info supplies a wallpaper header and a bottom bar that receives the
 * download finish listener. initPageFactory adds the newest and hottest pages to the shared meta
 * info.
 */
package com.ixdetro.picasso.model.bean.wallpaper;

import android.view.View;

import com.androidesk.R;
import com.ixdetro.picasso.model.bean.ItemBean;
import com.ixdetro.picasso.model.bean.ItemMetaInfo;
import com.ixdetro.picasso.model.bean.LinkBean;
import com.ixdetro.picasso.model.bean.user.UserBean;
import com.ixdetro.picasso.view.common.DetailActivity;
import com.ixdetro.picasso.view.common.DetailPage;
import com.ixdetro.picasso.view.wallpaper.WpDetailBottomBar;
import com.ixdetro.picasso.view.wallpaper.WpDetailHeader;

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
    /**
     * The lists start empty and readJson appends to them, so calling readJson twice on one bean
     * doubles the tags and links.
     */
    public ArrayList<String> tags = new ArrayList<>();
    public ArrayList<LinkBean> links = new ArrayList<>();
    /** 上传的人,没有时为null */
    public UserBean user;
    /** 上传时间,秒 */
    public String time;

    @Override
    public void readJson(JSONObject object) throws JSONException {
        readBase(object, "thumb");
        imgURL = object.optString("img");
        desc = object.optString("desc");
        JSONArray array = object.optJSONArray("tags");
        // The null check sits in the loop condition, so a missing tags array adds nothing and tags
        // stays empty.
        for (int i = 0; array != null && i < array.length(); i++) {
            tags.add(array.getString(i));
        }
        array = object.optJSONArray("links");
        for (int i = 0; array != null && i < array.length(); i++) {
            // getJSONObject throws JSONException on an entry that is not an object. That ends
            // readJson and passes the exception to the caller, and any tags already added are
            // kept.
            links.add(LinkBean.readJson(array.getJSONObject(i)));
        }
        JSONObject author = object.optJSONObject("user");
        // A user that is absent or not an object leaves user null.
        user = author == null ? null : UserBean.readJson(author);
        // The time is kept as the raw string from the server.
        time = object.optString("time");
    }

    @Override
    public ItemMetaInfo<WpBean> metaInfo() {
        return getMetaInfo();
    }

    private static ItemMetaInfo<WpBean> sMetaInfo;

    public static ItemMetaInfo<WpBean> getMetaInfo() {
        if (sMetaInfo == null) {
            // Uses the same type number, 1, as PortraitWpBean, but with a different module and
            // tab.
            sMetaInfo = new ItemMetaInfo<WpBean>(WpBean.class, 1, "wallpaper", "wallpaper",
                    R.string.tab_wallpaper, R.layout.wp_item, 3, 4 / 3.0F) {
                @Override
                public View createDetailHeader(DetailActivity activity, WpBean item, DetailPage<WpBean> page) {
                    return new WpDetailHeader(activity, item);
                }

                @Override
                public View createDetailBottomBar(DetailActivity activity, WpBean item,
                                                  DetailActivity.DownloadFinishListener listener, DetailPage<WpBean> page) {
                    // Unlike the locker and live wallpaper bars, this bar receives the download
                    // finish listener.
                    return new WpDetailBottomBar(activity, item, listener);
                }
            };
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
