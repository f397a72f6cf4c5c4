/*
 * Picks the next wallpaper of a category for one-key change by asking the server for one item at a
 * saved position, then builds a scaled image URL for it. The position is kept per category in
 * PrefUtil and moves forward by one on each call. When the position runs past the end, it starts
 * again from the first item.
 */
package com.ixdetro.picasso.util.wallpaper;

import android.content.Context;

import com.ixdetro.picasso.model.bean.wallpaper.WpBean;
import com.ixdetro.picasso.model.bean.wallpaper.WpImageRequestParameterBean;
import com.ixdetro.picasso.util.UrlUtil;
import com.ixdetro.util.NetUtil;
import com.ixdetro.util.PrefUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 一键换壁纸:按顺序取分类里的下一张,到头后从头再来
 */
public class WpOnekeyURLUtil {
    private static final String KEY_NEXT_INDEX = "onekey_next_index_";

    /**
     * 分类里下一张壁纸按width x height缩放后的地址;会阻塞,不要在主线程调用
     */
    public static String getNextWallpaperURL(Context context, int width, int height, String categoryId) throws Exception {
        // The key includes the category id, so each category keeps its own position, starting at
        // 0.
        int index = PrefUtil.getInt(context, KEY_NEXT_INDEX + categoryId, 0);
        JSONArray items = page(context, categoryId, index);
        // Wrap-around example: a category with 3 wallpapers returns an empty page at index 3, so
        // the request is repeated at 0 and the saved position becomes 1.
        if (items.length() == 0 && index > 0) {
            index = 0;
            items = page(context, categoryId, index);
        }
        // Saved before the item is read, so the position still advances if reading the item fails.
        PrefUtil.putInt(context, KEY_NEXT_INDEX + categoryId, index + 1);
        // An empty category at index 0 has no item 0, and the JSONException reaches the caller.
        String img = items.getJSONObject(0).getString("img");
        return new WpImageRequestParameterBean(img, false, ".jpg", width + "x" + height).getUrl();
    }

    private static JSONArray page(Context context, String categoryId, int index) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("skip", String.valueOf(index));
        // Exactly one item per request: skip is the position and limit is 1.
        params.put("limit", "1");
        String module = WpBean.getMetaInfo().module;
        String content = NetUtil.requestPostData(context, UrlUtil.getCategoryItemsUrl(module, categoryId), params);
        return new JSONObject(content).getJSONObject("res").getJSONArray(module);
    }
}
