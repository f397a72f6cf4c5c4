/*
 * Kalle callback for text results with no-op start and end hooks and a logged exception, so
 * subclasses only implement onResponse; the context argument is not kept.
 */
package com.ixdetro.ad.config;

import android.content.Context;

import com.ixdetro.ad.utils.Logger;
import com.yanzhenjie.kalle.simple.Callback;

/**
 * 文本结果的请求回调,子类只处理结果
 */
public abstract class StringCallback<S> extends Callback<S, String> {

    public StringCallback(Context context) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onException(Exception e) {
        Logger.e("request failed:" + e);
    }

    @Override
    public void onEnd() {
    }
}
