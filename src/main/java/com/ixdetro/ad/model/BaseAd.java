/*
 * Base for ads built from a JSON list; each subclass fills its own fields from one JSON object.
 */
package com.ixdetro.ad.model;

import org.json.JSONObject;

/**
 * JSON列表里的一条广告,由JSONParseManager创建后用parseJson填充
 */
public abstract class BaseAd {

    public abstract void parseJson(JSONObject obj);
}
