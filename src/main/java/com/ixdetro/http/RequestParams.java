/*
 * Ordered key-value pairs that AsyncHttpClient turns into a GET query or a POST form body. Both
 * paths go through toQuery, which URL-encodes each key and each value as UTF-8.
 */
package com.ixdetro.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数,GET时拼在地址后,POST时作为表单
 */
public class RequestParams {
    private final Map<String, String> mParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        // A pair with a null key or a null value is dropped silently. A repeated key replaces the
        // old value but keeps its first position.
        if (key != null && value != null) {
            mParams.put(key, value);
        }
    }

    /**
     * key=value&...,已编码
     */
    String toQuery() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            // For example, a="x y" and b="&" give a=x+y&b=%26.
            builder.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return builder.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires UTF-8 support, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 调试时把参数打到日志里
     */
    public void printHead() {
        com.ixdetro.util.LogUtil.i("RequestParams", toQuery());
    }

    @Override
    public String toString() {
        return toQuery();
    }
}
