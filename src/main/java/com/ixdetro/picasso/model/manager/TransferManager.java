/*
 * Opens a page from an intent's extras: a non-empty "url" opens the web page and wins over "key",
 * which opens the keyword page. A null context or intent, or neither extra set, does nothing.
 */
package com.ixdetro.picasso.model.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixdetro.picasso.view.common.KeywordActivity;
import com.ixdetro.picasso.view.common.web.WebActivity;

/**
 * 通知或推送带来的、没有action的启动:extra "url"打开网页,"key"打开关键字
 */
public class TransferManager {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_KEY = "key";

    public static void transferAction(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String url = intent.getStringExtra(EXTRA_URL);
        String key = intent.getStringExtra(EXTRA_KEY);
        if (!TextUtils.isEmpty(url)) {
            WebActivity.launch(context, url);
        } else if (!TextUtils.isEmpty(key)) {
            KeywordActivity.launch(context, key);
        }
    }
}
