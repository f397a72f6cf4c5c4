/*
 * Email-and-password login. The button checks that both fields are filled, then posts them with a
 * device id to the login URL. On success it stores the session and user id, starts UpdateUserTask,
 * broadcasts UPDATE_USER and closes with result 1006. Failures show the server's message for an
 * HttpCodeException and a generic message otherwise.
 */
package com.ixdetro.picasso.view.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.androidesk.R;
import com.ixdetro.http.JsonHttpResponseHandler;
import com.ixdetro.http.RequestParams;
import com.ixdetro.picasso.Const;
import com.ixdetro.picasso.error.HttpCodeException;
import com.ixdetro.picasso.model.bean.user.UserBean;
import com.ixdetro.picasso.task.common.UpdateUserTask;
import com.ixdetro.picasso.util.HttpClientSingleton;
import com.ixdetro.picasso.util.UrlUtil;
import com.ixdetro.picasso.util.UserUtil;
import com.ixdetro.picasso.view.GeneralActivity;
import com.ixdetro.util.DeviceUtil;
import com.ixdetro.util.FileUtil;
import com.ixdetro.util.ToastUtil;

import org.apache.http.Header;

/**
 * 用应用自己的账号(邮箱和密码)登录
 */
public class LoginActivity extends GeneralActivity {

    public static void launch(Context context) {
        start(context, new Intent(context, LoginActivity.class));
    }

    /**
     * Opens for a result only when the context is an Activity; any other context falls back to a
     * plain launch, so no result comes back.
     */
    public static void launch(Context context, int requestCode) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(new Intent(context, LoginActivity.class), requestCode);
        } else {
            launch(context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        final EditText email = (EditText) findViewById(R.id.login_email_et);
        final EditText password = (EditText) findViewById(R.id.login_password_et);
        initTitleBar(getString(R.string.login_title));
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty covers both null and zero length; a field holding only spaces
                // passes this check.
                if (TextUtils.isEmpty(email.getText()) || TextUtils.isEmpty(password.getText())) {
                    ToastUtil.showToast(LoginActivity.this, R.string.login_input_empty);
                    return;
                }
                RequestParams params = new RequestParams();
                params.put("email", email.getText().toString());
                params.put("password", password.getText().toString());
                // Each login request also carries the device id from DeviceUtil.
                params.put("device_id", DeviceUtil.getUniqueID(LoginActivity.this));
                login(params);
            }
        });
    }

    private void login(final RequestParams params) {
        // Kept final so onSuccess can pass the same URL to UpdateUserTask.
        final String url = UrlUtil.getUserLoginUrl();
        HttpClientSingleton.getInstance().post(this, url, params, new JsonHttpResponseHandler<UserBean>() {
            @Override
            protected UserBean parseResponse(String rawResponse) throws Throwable {
                // The raw response body is parsed into the UserBean that onSuccess receives.
                return UserBean.readString(rawResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, UserBean user) {
                // The session is saved from the response headers and user before the follow-up
                // steps run.
                UserUtil.saveLogin(LoginActivity.this, headers, user);
                // The user id is also serialized to UID_DATA_PATH.
                FileUtil.serializableToFile(Const.Dir.UID_DATA_PATH, user.id);
                // The same params, including email and password, go to UpdateUserTask with the
                // mode "write".
                new UpdateUserTask(LoginActivity.this, "write", url).execute(params);
                ToastUtil.showToast(LoginActivity.this, R.string.login_success);
                LocalBroadcastManager.getInstance(LoginActivity.this).sendBroadcast(new Intent("UPDATE_USER"));
                // 1006 is the result code UserLoginActivity checks before closing itself after
                // this screen.
                setResult(1006);
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String rawData, UserBean errorResponse) {
                if (e instanceof HttpCodeException) {
                    // HttpCodeException messages are shown as they are; any other error, such as a
                    // network failure, gets the user_login_failed text.
                    ToastUtil.showToast(LoginActivity.this, e.getMessage());
                } else {
                    ToastUtil.showToast(LoginActivity.this, R.string.user_login_failed);
                }
            }
        });
    }
}
