/*
 * Fetches the category album data for the wallpaper module and writes the raw response string to
 * the CACHE_CATEGORY_ALBUM file. Failures are not handled, so the previous cache stays as it was.
 */
package com.ixdetro.picasso.task.wallpaper;

import android.content.Context;

import com.ixdetro.http.AsyncHttpResponseHandler;
import com.ixdetro.picasso.model.bean.wallpaper.WpBean;
import com.ixdetro.picasso.util.HttpClientSingleton;
import com.ixdetro.picasso.util.UrlUtil;
import com.ixdetro.util.FileUtil;

/**
 * 更新各壁纸分类的专辑,存到缓存里
 */
public class WpCategoryAlbumTask {
    public static final String CACHE_CATEGORY_ALBUM = "cate_wp_album";

    private final Context mContext;

    public WpCategoryAlbumTask(Context context) {
        // The application context is kept because the response can arrive after the caller is
        // gone.
        mContext = context.getApplicationContext();
    }

    public void execute() {
        String url = UrlUtil.getCategoryAlbumUrl(WpBean.getMetaInfo().module);
        HttpClientSingleton.getInstance().get(mContext, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                // The response is stored unparsed, so readers of CACHE_CATEGORY_ALBUM parse it
                // themselves.
                FileUtil.serializableToFile(mContext, CACHE_CATEGORY_ALBUM, content);
            }
        });
    }
}
