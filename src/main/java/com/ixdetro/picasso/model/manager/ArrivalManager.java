/*
 * Handles the daily check-in of the logged-in user. arrival sends the check-in request. On a
 * positive or zero score it stores a key made of the current day and the user id in preferences,
 * updates the user info view and shows a toast. isArrivaledToday compares that stored key with the
 * one built for the current user now, so it turns true only after a check-in by the same user on
 * the same day.
 */
package com.ixdetro.picasso.model.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ixdetro.http.JsonHttpResponseHandler;
import com.ixdetro.picasso.model.bean.ArrivalResponseBean;
import com.ixdetro.picasso.model.bean.user.UserBean;
import com.ixdetro.picasso.util.HttpClientSingleton;
import com.ixdetro.picasso.util.UrlUtil;
import com.ixdetro.picasso.util.UserUtil;
import com.ixdetro.picasso.view.user.UserInfoView;
import com.ixdetro.util.LogUtil;
import com.ixdetro.util.PrefUtil;
import com.ixdetro.util.ToastUtil;
import com.androidesk.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONObject;

public class ArrivalManager
{
    /**
     * Preference key under which the last stored day-and-user key is kept.
     */
    private static final String KEY_ARRIVALED_DAY = "key_arrivaled_day";

    private static final String tag = "ArrivalManager";

    public static boolean isArrivaledToday(Context context)
    {
        boolean arrivaled = false;

        UserBean userBean = UserUtil.getInstance().getUser();

        // No user, no stored key, or a key from another day or another user all give false.
        if(userBean == null)
        {
            LogUtil.i(tag, "userbean is null");
            return arrivaled;
        }

        String currentDay = getCurrentUserArrival(userBean);
        if(TextUtils.isEmpty(currentDay))
        {
            return arrivaled;
        }

        String lastDay = PrefUtil.getString(context, KEY_ARRIVALED_DAY, "");
        if(TextUtils.isEmpty(lastDay))
        {
            return arrivaled;
        }

        LogUtil.i(tag, "currentDay = " + currentDay + " lastDay = " + lastDay);

        // The comparison ignores case.
        arrivaled = lastDay.equalsIgnoreCase(currentDay);

        return arrivaled;
    }

    private static String getCurrentUserArrival(UserBean userBean)
    {
        if(userBean == null)
        {
            return null;
        }

        // The day comes from the device's default time zone, so it changes at local midnight; a
        // new formatter on each call keeps SimpleDateFormat, which is not thread-safe, from being
        // shared.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String formatDate = sdf.format(date);

        String uid = userBean.id;
        // A user without an id gets a key ending in "_", so all such users share one key per day.
        if(TextUtils.isEmpty(uid))
        {
            uid = "";
        }

        LogUtil.i(tag, "formatDate = " + formatDate + " uid = " + uid);

        // For id "42" the key is the day in yyyy-MM-dd form followed by "_42".
        return formatDate + "_" + uid;
    }

    public static void arrival(final View view, final UserInfoView userInfoView)
    {
        final UserBean userBean = UserUtil.getInstance().getUser();
        if(userBean == null)
        {
            LogUtil.i(tag, "userBean is null");
            return;
        }

        // The user id goes into the check-in URL; without a logged-in user nothing is sent.
        HttpClientSingleton.getInstance().get(view.getContext(), UrlUtil.getArrivalURL(userBean.id), new JsonHttpResponseHandler<ArrivalResponseBean>() {
            @Override
            protected ArrivalResponseBean parseResponse(String rawJsonResponse) throws Throwable
            {
                JSONObject json = new JSONObject(rawJsonResponse);

                // A reply with code 1 or without a "res" object is turned into an exception
                // instead of a bean.
                if(json.optInt("code") == 1)
                {
                    throw new Exception();
                }

                json = json.optJSONObject("res");

                if(json == null)
                {
                    throw new Exception();
                }

                ArrivalResponseBean responseBean = new ArrivalResponseBean();
                responseBean.readJson(json);

                return responseBean;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, ArrivalResponseBean response)
            {
                // A score above zero stores the key and adds the score to the user, so 100 plus 5
                // gives 105. The level is replaced only when the reply carries one, and the view
                // and a long toast show the result.
                if(response.score > 0)
                {
                    PrefUtil.putString(userInfoView.getContext(), KEY_ARRIVALED_DAY, getCurrentUserArrival(userBean));

                    //更新签到
                    userInfoView.setArrivalText(view.getResources().getString(R.string.arrival_today_text));

                    //更新分数
                    userBean.score = userBean.score + response.score;

                    //更新等级
                    if(!TextUtils.isEmpty(response.level))
                    {
                        userBean.level = response.level;
                    }

                    userInfoView.setUser(userBean);

                    //提示
                    String msg = response.msg;
                    if(TextUtils.isEmpty(msg))
                    {
                        msg = view.getResources().getString(R.string.arrival_successed);
                    }

                    ToastUtil.showGeneralToastLongTime(view.getContext(), msg);

                    return;
                }

                // A zero score stores the key and sets the check-in text, but adds no score and
                // keeps the level; the toast falls back to the arrivaled_today text.
                if(response.score == 0)
                {
                    //更新签到
                    PrefUtil.putString(userInfoView.getContext(), KEY_ARRIVALED_DAY, getCurrentUserArrival(userBean));

                    userInfoView.setArrivalText(view.getResources().getString(R.string.arrival_today_text));

                    //提示
                    String msg = response.msg;
                    if(TextUtils.isEmpty(msg))
                    {
                        msg = view.getResources().getString(R.string.arrivaled_today);
                    }

                    ToastUtil.showToast(view.getContext(), msg);
                }
                else
                {
                    // A negative score stores nothing, so isArrivaledToday stays false, and the
                    // server message or the retry text is shown.
                    String msg = response.msg;
                    if(TextUtils.isEmpty(msg))
                    {
                        msg = view.getResources().getString(R.string.arrival_error_tryagain);
                    }

                    ToastUtil.showToast(view.getContext(), msg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, ArrivalResponseBean errorBean)
            {
                // On failure nothing is stored and only the retry text is shown.
                ToastUtil.showToast(view.getContext(), R.string.arrival_error_tryagain);
            }
        });
    }
}
