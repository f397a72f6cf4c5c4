/*
 * Saves and replays a login through two preference keys. In "write" mode doInBackground stores the
 * URL given to the constructor and the string form of the first RequestParams. In "login" mode
 * onPostExecute runs on the main thread: if no user is logged in, it reads both values back and
 * posts them again with the shared HTTP client, saving the returned user on success. Any other
 * mode does nothing. A "login" run finds data only after an earlier "write" run has stored both
 * keys.
 */
package com.ixdetro.picasso.task.common;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.ixdetro.http.JsonHttpResponseHandler;
import com.ixdetro.http.RequestParams;
import com.ixdetro.picasso.model.bean.user.UserBean;
import com.ixdetro.picasso.util.HttpClientSingleton;
import com.ixdetro.picasso.util.UserUtil;
import com.ixdetro.util.PrefUtil;

import org.apache.http.Header;

/**
 * "write":记下登录用的地址和参数;"login":没登录时用记下的参数自动登录
 */
public class UpdateUserTask extends AsyncTask<RequestParams, Void, Void> {
    private static final String KEY_LOGIN_URL = "auto_login_url";
    private static final String KEY_LOGIN_PARAMS = "auto_login_params";

    private final Context mContext;
    private final String mMode;
    private final String mUrl;

    public UpdateUserTask(Context context, String mode, String url) {
        // The application context is kept, so a finished task holds no Activity.
        mContext = context.getApplicationContext();
        mMode = mode;
        mUrl = url;
    }

    @Override
    protected Void doInBackground(RequestParams... params) {
        // Nothing is stored when params is empty or its first element is null.
        if ("write".equals(mMode) && params.length > 0 && params[0] != null) {
            PrefUtil.putString(mContext, KEY_LOGIN_URL, mUrl);
            PrefUtil.putString(mContext, KEY_LOGIN_PARAMS, params[0].toString());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if ("login".equals(mMode) && !UserUtil.isLogin()) {
            String url = PrefUtil.getString(mContext, KEY_LOGIN_URL, null);
            String query = PrefUtil.getString(mContext, KEY_LOGIN_PARAMS, null);
            // Both keys must be present. A missing URL or query means nothing is sent.
            if (url != null && query != null) {
                login(url, query);
            }
        }
    }

    private void login(String url, String query) {
        RequestParams params = new RequestParams();
        // Prefixing "?" lets Uri parse the stored string as a query, e.g. "a=1&b=2" gives keys a
        // and b. For a repeated key, getQueryParameter returns only its first value.
        Uri saved = Uri.parse("?" + query);
        for (String key : saved.getQueryParameterNames()) {
            params.put(key, saved.getQueryParameter(key));
        }
        HttpClientSingleton.getInstance().post(mContext, url, params, new JsonHttpResponseHandler<UserBean>() {
            @Override
            protected UserBean parseResponse(String rawResponse) throws Throwable {
                return UserBean.readString(rawResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, UserBean user) {
                // Only success is handled. On failure the user stays logged out and the stored
                // values remain for the next "login" run.
                UserUtil.saveLogin(mContext, headers, user);
            }
        });
    }
}
