/*
 * Parses a user from a server reply. readString checks the reply code and throws on any nonzero
 * code. Otherwise it passes the res object to readJson, which reads the profile fields and the
 * list of titles.
 */
package com.ixdetro.picasso.model.bean.user;

import com.ixdetro.picasso.error.HttpCodeException;
import com.ixdetro.picasso.model.bean.HttpCodeBean;
import com.ixdetro.picasso.model.bean.MedalBean;
import com.ixdetro.picasso.model.bean.TitleBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, so a user can be stored or passed as a whole object. readJson does not fill
 * medalBeans.
 */
public class UserBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String avatar;
    public boolean isVip;
    public int score;
    public String level;
    public ArrayList<TitleBean> titleBeans;
    public ArrayList<MedalBean> medalBeans;

    /**
     * 解析{"code":0,"res":{用户}};code不为0时抛出带服务器提示的HttpCodeException
     */
    public static UserBean readString(String json) throws Throwable {
        HttpCodeBean code = HttpCodeBean.getCodeBean(json);
        if (code.code != 0) {
            throw new HttpCodeException(code.code, code.msg);
        }
        // The string is parsed a second time here. getJSONObject throws if res is missing, even
        // when code is 0.
        return readJson(new JSONObject(json).getJSONObject("res"));
    }

    public static UserBean readJson(JSONObject object) {
        UserBean user = new UserBean();
        user.id = object.optString("id");
        user.name = object.optString("name");
        user.avatar = object.optString("avatar");
        // Missing fields take the org.json defaults: empty string, false or 0.
        user.isVip = object.optBoolean("vip");
        user.score = object.optInt("score");
        user.level = object.optString("level");
        JSONArray titles = object.optJSONArray("titles");
        // Without a titles array, titleBeans stays null rather than empty.
        if (titles != null) {
            user.titleBeans = new ArrayList<>();
            for (int i = 0; i < titles.length(); i++) {
                user.titleBeans.add(TitleBean.readJson(titles.optJSONObject(i)));
            }
        }
        return user;
    }
}
