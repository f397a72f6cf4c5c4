/*
 * Reads the outer code and msg of an API response; a missing code reads as 0.
 */
package com.ixdetro.picasso.model.bean;

import org.json.JSONObject;

/**
 * 接口应答的外层:code为0是成功,msg是给用户的提示
 */
public class HttpCodeBean {
    public int code;
    public String msg;

    /**
     * 不是JSON时抛出异常
     */
    public static HttpCodeBean getCodeBean(String raw) throws Exception {
        // Throws JSONException when raw is not a JSON object.
        JSONObject object = new JSONObject(raw);
        HttpCodeBean bean = new HttpCodeBean();
        bean.code = object.optInt("code");
        bean.msg = object.optString("msg");
        return bean;
    }
}
