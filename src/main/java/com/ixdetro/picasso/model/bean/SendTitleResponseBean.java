/*
 * Parses the reply to giving a title. The message is read from the top level, and the medals and
 * the own flag are read from the nested res object.
 */
package com.ixdetro.picasso.model.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 赠送称号的结果:提示、送出的人新得的勋章、称号是否自己已有
 */
public class SendTitleResponseBean {
    public String msg;
    public List<MedalBean> medalBeans;
    public boolean own;

    public void readJson(JSONObject object) {
        msg = object.optString("msg");
        JSONObject res = object.optJSONObject("res");
        // If res or its medals array is missing, medalBeans stays null rather than empty, so
        // callers must check it for null.
        JSONArray medals = res == null ? null : res.optJSONArray("medals");
        if (medals != null) {
            medalBeans = new ArrayList<>();
            for (int i = 0; i < medals.length(); i++) {
                medalBeans.add(MedalBean.readJson(medals.optJSONObject(i)));
            }
        }
        // own is false when res is absent or has no own key.
        own = res != null && res.optBoolean("own");
    }
}
