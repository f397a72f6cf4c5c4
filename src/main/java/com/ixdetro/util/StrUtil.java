/*
 * Reads code and msg from a JSON response text and extracts the first regex group from a string,
 * falling back to -1, "" or null.
 */
package com.ixdetro.util;

import org.json.JSONObject;

public class StrUtil {

    /**
     * 接口应答里的code,读不出时为-1
     */
    public static int getCodeFromJSON(String json) {
        try {
            // getInt also throws when code is missing or can't be read as an int, so both cases
            // give -1.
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

    /**
     * regex在input里第一次匹配时第一组的内容,没有匹配时为null
     */
    public static String getMatcger(String regex, String input) {
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile(regex).matcher(input);
        // group(1) needs the regex to contain at least one capturing group.
        return matcher.find() ? matcher.group(1) : null;
    }
}
