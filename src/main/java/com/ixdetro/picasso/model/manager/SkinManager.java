/*
 * Holds a holiday skin as a JSON object loaded from preferences at init and answers the nav bar
 * colour from it. requestSkinDatas fetches the server's "res" object and stores it, but sSkin
 * changes only at the next init, so a new skin appears from the following start.
 */
package com.ixdetro.picasso.model.manager;

import android.content.Context;
import android.graphics.Color;

import com.ixdetro.http.AsyncHttpResponseHandler;
import com.ixdetro.picasso.util.HttpClientSingleton;
import com.ixdetro.picasso.util.UrlUtil;
import com.ixdetro.util.PrefUtil;

import org.json.JSONObject;

/**
 * 节日皮肤(底部导航的颜色):服务器下发,启动时读出上次保存的
 */
public class SkinManager {
    private static final String KEY_SKIN = "skin_data";
    private static JSONObject sSkin;

    public static void init(Context context) {
        try {
            // Missing data defaults to "{}", and unreadable JSON also ends as an empty object, so
            // sSkin is not null after init.
            sSkin = new JSONObject(PrefUtil.getString(context, KEY_SKIN, "{}"));
        } catch (Exception e) {
            sSkin = new JSONObject();
        }
    }

    public static void requestSkinDatas(final Context context) {
        HttpClientSingleton.getInstance().get(context, UrlUtil.getSkinUrl(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    // A response without a "res" object throws, and nothing is saved.
                    JSONObject skin = new JSONObject(content).getJSONObject("res");
                    PrefUtil.putString(context, KEY_SKIN, skin.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 皮肤给的底部导航背景色,没有时为null
     */
    public static Integer getNavBarColor() {
        try {
            // Returns null when init never ran, when nav_bg is absent, or when the value is not a
            // colour Color.parseColor accepts, such as "#FF0000".
            return sSkin == null || !sSkin.has("nav_bg") ? null : Color.parseColor(sSkin.getString("nav_bg"));
        } catch (Exception e) {
            return null;
        }
    }
}
