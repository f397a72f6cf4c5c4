/*
 * Holds a user title and keeps the full title list in a local file cache. requestTitle fetches the
 * list, parses each entry with readJson and serializes the list to the titles file. getTitles
 * reads that file back, so it returns an empty list until one fetch has succeeded.
 */
package com.ixdetro.picasso.model.bean;

import android.content.Context;

import com.ixdetro.http.AsyncHttpResponseHandler;
import com.ixdetro.picasso.util.HttpClientSingleton;
import com.ixdetro.picasso.util.UrlUtil;
import com.ixdetro.util.FileUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户的称号(勋章),显示在名字旁
 */
public class TitleBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String CACHE_NAME = "titles";

    public String id;
    public String name;
    public String iconUrl;

    public static TitleBean readJson(JSONObject object) {
        TitleBean bean = new TitleBean();
        bean.id = object.optString("id");
        bean.name = object.optString("name");
        bean.iconUrl = object.optString("icon");
        return bean;
    }

    /**
     * 拉取全部称号存到缓存
     */
    public static void requestTitle(final Context context) {
        HttpClientSingleton.getInstance().get(context, UrlUtil.getTitleListUrl(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    // getJSONObject and getJSONArray throw when res or titles is missing. That
                    // skips the write, and this call does not touch any earlier cache.
                    JSONArray array = new JSONObject(content).getJSONObject("res").getJSONArray("titles");
                    ArrayList<TitleBean> titles = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        titles.add(readJson(array.getJSONObject(i)));
                    }
                    // The whole list is written under one name, which replaces the previous cache.
                    FileUtil.serializableToFile(context, CACHE_NAME, titles);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 缓存的全部称号,没有时为空
     */
    public static ArrayList<TitleBean> getTitles(Context context) {
        Object titles = FileUtil.unSerializableFromFile(context, CACHE_NAME);
        // Anything other than an ArrayList, including a missing file, gives a fresh empty list.
        // The cast to TitleBean elements is unchecked.
        return titles instanceof ArrayList ? (ArrayList<TitleBean>) titles : new ArrayList<TitleBean>();
    }
}
