/*
 * Shows wallpapers found for a search keyword passed in the launching intent. onCreate records the
 * keyword in search history, titles the screen with it, and gives an ItemListView the wallpaper
 * search URL with the keyword as the "key" request parameter.
 */
package com.ixdetro.picasso.view.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.androidesk.R;
import com.ixdetro.http.RequestParams;
import com.ixdetro.picasso.model.bean.ItemMetaInfo;
import com.ixdetro.picasso.model.bean.wallpaper.WpBean;
import com.ixdetro.picasso.model.manager.SearchHistoryManager;
import com.ixdetro.picasso.util.UrlUtil;
import com.ixdetro.picasso.view.GeneralActivity;

/**
 * 关键字搜到的壁纸
 */
public class KeywordActivity extends GeneralActivity {
    private static final String EXTRA_KEY = "key";

    public static void launch(Context context, String key) {
        start(context, new Intent(context, KeywordActivity.class).putExtra(EXTRA_KEY, key));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_activity);
        String key = getIntent().getStringExtra(EXTRA_KEY);
        // Recorded before the list is built, so every opened search is added to history whatever
        // the request later returns.
        SearchHistoryManager.addHistory(key);
        initTitleBar(key);
        ItemMetaInfo<WpBean> metaInfo = WpBean.getMetaInfo();
        RequestParams params = new RequestParams();
        params.put("key", key);
        ItemListView<WpBean> list = new ItemListView<>(this);
        ((FrameLayout) findViewById(R.id.list_container)).addView(list);
        // metaInfo.module picks the search endpoint, and the same metaInfo is passed to setup for
        // the list's items.
        list.setup(metaInfo, UrlUtil.getSearchUrl(metaInfo.module), params);
    }
}
