/*
 * Holds one ad entry from the ixdetro JSON response, with SerializedName mapping the snake_case
 * keys onto the fields. parseData uses Gson to build an instance from a JSON string and returns
 * null instead of throwing when parsing fails.
 */
package com.ixdetro.ad.ixdetro.entity;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class AdDataRef {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("desc")
    public String desc;
    @SerializedName("img_logo")
    public String imgLogo;
    @SerializedName("img_large")
    public String imgLarge;
    @SerializedName("target")
    public String target;
    @SerializedName("type")
    public String type;
    @SerializedName("btn_name")
    public String btnName;
    @SerializedName("package")
    public String packageName;
    @SerializedName("show_event")
    public List<String> showEvent;
    @SerializedName("click_event")
    public List<String> clickEvent;

    @Nullable
    public static AdDataRef parseData(String value) {
        AdDataRef ref = null;
        try {
            Gson gson = new Gson();
            // For this non-generic class, the TypeToken yields the same type as AdDataRef.class.
            Type type = new TypeToken<AdDataRef>() {
            }.getType();
            ref = gson.fromJson(value, type);
        } catch (Exception ignored) {
        }
        return ref;
    }

}
