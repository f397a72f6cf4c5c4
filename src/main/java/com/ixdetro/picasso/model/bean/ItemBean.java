/*
 * Base for every list and detail item: subclasses parse themselves with readJson, often through
 * readBase, and report their ItemMetaInfo. Being Serializable is what cloneObj relies on for deep
 * copies.
 */
package com.ixdetro.picasso.model.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 列表和详情页里的一项;resType是它的类型,即它的ItemMetaInfo的type
 */
public abstract class ItemBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String thumbURL;
    public int resType;
    /** 列表里用这一项的样子占位的广告 */
    public boolean isAdBean;

    public abstract void readJson(JSONObject object) throws JSONException;

    /**
     * 各类项都有的id、名字和缩略图(在thumbKey下)
     */
    protected void readBase(JSONObject object, String thumbKey) throws JSONException {
        // id is required and throws JSONException when absent; name and thumbnail default to
        // empty.
        id = object.getString("id");
        name = object.optString("name");
        thumbURL = object.optString(thumbKey);
    }

    public abstract ItemMetaInfo metaInfo();

    /**
     * 一份拷贝(序列化后读回)
     */
    public ItemBean cloneObj() {
        // Writes the object graph to bytes and reads it back, so every reachable non-transient
        // field must be serializable, and transient fields come back as defaults.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(this);
            out.close();
            return (ItemBean) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (Exception e) {
            // Any serialization failure becomes an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
