/*
 * Glide model loader for plain string URLs that passes each string through unchanged and attaches
 * one fixed Referer header to every image request.
 */
package com.ixdetro.picasso.glide;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;

import java.io.InputStream;

/**
 * 图片请求带上来源页,需要防盗链的图片服务器才给图
 */
public class CustomHeaderUrlModelLoader extends BaseGlideUrlLoader<String> {
    /**
     * Built once and shared by all requests, since the header never depends on the model or the
     * requested size.
     */
    private static final Headers HEADERS = new LazyHeaders.Builder()
            .addHeader("Referer", "http://www.wallpaper-site.example/")
            .build();

    public CustomHeaderUrlModelLoader(ModelLoader<GlideUrl, InputStream> concreteLoader) {
        super(concreteLoader);
    }

    @Override
    protected String getUrl(String model, int width, int height) {
        return model;
    }

    @Override
    protected Headers getHeaders(String model, int width, int height) {
        return HEADERS;
    }
}
