/*
 * Builds ad request URLs. createDefaultParams collects the app's package, version name, channel
 * and API version, and parseURL appends any map as URL-encoded query pairs. Pair order follows
 * HashMap iteration, so it is not fixed.
 */
package com.ixdetro.ad.nativead.request;

import android.content.Context;
import android.support.annotation.Nullable;

import com.ixdetro.ad.AdConfig;
import com.ixdetro.util.CtxUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UrlParseUtil {

    /**
     * 每个广告请求都带的应用参数,没有上下文时返回null
     */
    @Nullable
    public static HashMap<String, String> createDefaultParams(@Nullable Context context) {
        if (context == null) {
            return null;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("package", context.getPackageName());
        params.put("version", CtxUtil.getVersionName(context));
        params.put("channel", AdConfig.getChannel());
        params.put("api_version", String.valueOf(AdConfig.NATIVE_AD_API_VERSION));
        return params;
    }

    public static String parseURL(String url, @Nullable HashMap<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        // Starts with '&' when the URL already has a query, so existing params are kept. For
        // example, "a?x=1" with {k:v} gives "a?x=1&k=v", while "a" gives "a?k=v".
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(separator).append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            separator = '&';
        }
        return builder.toString();
    }

    private static String encode(String value) {
        try {
            // A null key or value becomes an empty string, so "k=" is sent; UTF-8 is a required
            // charset in Java, so the catch is not reached in practice.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
