/*
 * Downloads the wallpaper category list and caches the parsed list under CACHE_CATEGORY. Each
 * category whose id matches a home-screen entry is also written to its own file. HOME_CATEGORIES
 * pairs each home category id with its file name. An empty result leaves every cache untouched.
 */
package com.ixdetro.picasso.task.wallpaper;

import android.content.Context;

import com.ixdetro.http.AsyncHttpResponseHandler;
import com.ixdetro.picasso.model.bean.CategoryBean;
import com.ixdetro.picasso.model.bean.wallpaper.WpBean;
import com.ixdetro.picasso.util.HttpClientSingleton;
import com.ixdetro.picasso.util.UrlUtil;
import com.ixdetro.picasso.view.nav.NavResHomeView;
import com.ixdetro.util.FileUtil;

import java.util.ArrayList;

/**
 * 更新壁纸分类,存到缓存里;首页入口用到的分类单独存一份
 */
public class WpCategoryUpdateTask {
    public static final String CACHE_CATEGORY = "cate_wp";
    /**
     * Each row is {category id, cache file name}: row[0] is compared with CategoryBean.id, and
     * row[1] names the file written.
     */
    private static final String[][] HOME_CATEGORIES = {
            {NavResHomeView.CATE_ID_GIRL, NavResHomeView.CATE_FILE_GIRL},
            {NavResHomeView.CATE_ID_ANIMATION, NavResHomeView.CATE_FILE_ANIMATION}};

    private final Context mContext;

    public WpCategoryUpdateTask(Context context) {
        mContext = context.getApplicationContext();
    }

    public void execute() {
        String url = UrlUtil.getCateListUrl(WpBean.getMetaInfo().module);
        HttpClientSingleton.getInstance().get(mContext, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                ArrayList<CategoryBean> categories = CategoryBean.getMetaInfo().getItemListFromJson(content);
                // An empty list returns early and never overwrites the cached list.
                if (categories.isEmpty()) {
                    return;
                }
                // The full list is written before the loop sets contentMetaInfo, so the
                // CACHE_CATEGORY copy holds the categories as parsed.
                FileUtil.serializableToFile(mContext, CACHE_CATEGORY, categories);
                for (CategoryBean category : categories) {
                    for (String[] home : HOME_CATEGORIES) {
                        if (home[0].equals(category.id)) {
                            // contentMetaInfo is set only on matched categories, so each
                            // single-category file carries the wallpaper meta info.
                            category.contentMetaInfo = WpBean.getMetaInfo();
                            FileUtil.serializableToFile(mContext, home[1], category);
                        }
                    }
                }
            }
        });
    }
}
