/*
 * Turns JSON text into simple Java collections: getKeyMap flattens one object into string pairs,
 * and getList hands the work to SdkUtils.
 */
package com.ixdetro.ad.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixdetro.util.SdkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class JsonUtils {

    /**
     * JSON对象转成键值表,对象或数组的值保留为JSON文本;空或格式错误时返回空表
     */
    @NonNull
    public static HashMap<String, String> getKeyMap(@Nullable String json) {
        HashMap<String, String> map = new HashMap<>();
        if (json != null) {
            try {
                JSONObject object = new JSONObject(json);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optString turns numbers and booleans into text, and nested objects or arrays
                    // into their JSON text; for example {"a":1,"b":{"c":2}} gives a="1" and
                    // b="{"c":2}".
                    map.put(key, object.optString(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    @NonNull
    public static ArrayList<String> getList(@Nullable String json) {
        return SdkUtils.getList(json);
    }
}
