/*
 * Turns a body shaped {"res": {name: [...]}} into a list of models. It creates one instance of the
 * given BaseAd subclass per array element and lets that instance fill itself from the element.
 */
package com.ixdetro.ad;

import com.ixdetro.ad.model.BaseAd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * json 数据解析
 */
public class JSONParseManager<T extends BaseAd> {

    public static <P extends BaseAd> List<P> getAdsItems(Class<P> clazz, String adsJson) {
        return getItems(clazz, adsJson, "ads");
    }

    /**
     * @param clazz  list 值类型
     * @param json   原数据json
     * @param _array 需要转换的json数组 在res 下一级节点名
     * @param <P>    list 值类型
     * @return 转换后的值
     */
    public static <P extends BaseAd> List<P> getItems(Class<P> clazz, String json, String _array) {
        // Parse or instantiation errors are printed and swallowed, and the items built so far are
        // returned. A missing res or array gives an empty list, never null.
        List<P> items = new ArrayList<>();
        try {
            JSONArray items_array = getJSONArray(json, "res", _array);
            if (items_array != null) {
                for (int i = 0; i < items_array.length(); i++) {
                    // optJSONObject yields null for a non-object element, and that null is what
                    // parseJson receives.
                    JSONObject obj = items_array.optJSONObject(i);
                    // clazz needs an accessible no-argument constructor. Otherwise newInstance
                    // throws and the remaining elements are dropped.
                    P item = clazz.newInstance();
                    item.parseJson(obj);
                    items.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return items;
    }

    private static JSONArray getJSONArray(String json, String result, String _array) throws Exception {
        JSONObject json_result = new JSONObject(json).optJSONObject(result);
        if (json_result == null) {
            return null;
        } else {
            return json_result.optJSONArray(_array);
        }
    }

    /**
     * Unlike getItems, this lets malformed JSON throw to the caller. A missing res yields null.
     */
    public static JSONObject getResJSONObject(String json) throws Exception {
        return new JSONObject(json).optJSONObject("res");
    }

}
