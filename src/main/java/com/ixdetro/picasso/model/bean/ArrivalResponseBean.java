/*
 * Check-in result read with opt reads, so a missing score reads as 0, the same value as already
 * checked in today.
 */
package com.ixdetro.picasso.model.bean;

import org.json.JSONObject;

/**
 * 签到的结果:得到的积分(0为今天已签过,负数为失败)、新的等级和提示
 */
public class ArrivalResponseBean {
    public int score;
    public String level;
    public String msg;

    public void readJson(JSONObject object) {
        score = object.optInt("score");
        level = object.optString("level");
        msg = object.optString("msg");
    }
}
