package com.ixdetro.util;

import org.json.JSONObject;

public class StrUtil {

    /**
     * 接口应答里的code,读不出时为-1
     */
    public static int getCodeFromJSON(String json) {
        try {
            return new JSONObject(json).getInt("code");
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 接口应答里的msg,没有时为空
     */
    public static String getMsgFromJSON(String json) {
        try {
            return new JSONObject(json).optString("msg");
        } catch (Exception e) {
            return "";
        }
    }
}
