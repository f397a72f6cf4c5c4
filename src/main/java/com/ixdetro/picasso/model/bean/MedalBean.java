/*
 * A medal with id, name and icon url read from JSON; opt reads turn missing keys into empty
 * strings instead of throwing.
 */
package com.ixdetro.picasso.model.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 勋章
 */
public class MedalBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String iconUrl;

    public static MedalBean readJson(JSONObject object) {
        MedalBean bean = new MedalBean();
        bean.id = object.optString("id");
        bean.name = object.optString("name");
        bean.iconUrl = object.optString("icon");
        return bean;
    }
}
