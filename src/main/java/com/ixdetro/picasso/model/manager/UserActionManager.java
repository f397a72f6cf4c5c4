/*
 * Posts user actions to the server; the one kind here is an ad click, sent with this device's
 * unique id.
 */
package com.ixdetro.picasso.model.manager;

import android.content.Context;

import com.ixdetro.http.AsyncHttpResponseHandler;
import com.ixdetro.http.RequestParams;
import com.ixdetro.picasso.util.HttpClientSingleton;
import com.ixdetro.picasso.util.UrlUtil;
import com.ixdetro.util.DeviceUtil;

/**
 * 向服务器报告用户的操作
 */
public class UserActionManager {

    public static void sendClickAdAction(Context context) {
        if (context == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("action", "click_ad");
        params.put("device_id", DeviceUtil.getUniqueID(context));
        // The plain handler ignores the response, so a failed report is neither retried nor shown.
        HttpClientSingleton.getInstance().post(context, UrlUtil.getUserActionUrl(), params, new AsyncHttpResponseHandler());
    }
}
