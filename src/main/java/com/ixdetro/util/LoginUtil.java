/*
 * Logs a user in through a social account and installs the result as the app's current user. The
 * QQ auth listener's success callback posts the gathered parameters to the social-login URL
 * through login(). That shows a loading dialog, adds device fields and parses the reply into a
 * UserBean. On success, setGlobalUser stores the session and user, an analytics event named for
 * the login type is sent, and a message is shown. The dialog is dismissed and a local UPDATE_USER
 * broadcast goes out. A calling login activity is then finished with result 1006. On failure a
 * message is shown and the dialog is dismissed.
 */
package com.ixdetro.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixdetro.http.AsyncHttpClient;
import com.ixdetro.http.JsonHttpResponseHandler;
import com.ixdetro.http.RequestParams;
import com.ixdetro.picasso.IxdetroApplication;
import com.ixdetro.picasso.Const;
import com.ixdetro.picasso.dialog.CustomAlertDialog;
import com.ixdetro.picasso.error.HttpCodeException;
import com.ixdetro.picasso.model.bean.HttpCodeBean;
import com.ixdetro.picasso.model.bean.user.UserBean;
import com.ixdetro.picasso.task.common.UpdateUserTask;
import com.ixdetro.picasso.util.AnalysisUtil;
import com.ixdetro.picasso.util.HttpClientSingleton;
import com.ixdetro.picasso.util.UrlUtil;
import com.ixdetro.picasso.util.UserUtil;
import com.ixdetro.picasso.view.user.LoginActivity;
import com.ixdetro.picasso.view.user.UserLoginActivity;
import com.ixdetro.picasso.view.user.UserQQAuthListener;
import com.androidesk.R;

import org.apache.http.Header;

public class LoginUtil {
    /**
     * Chooses the analytics label on success; within this class only QQ is passed to login.
     */
    public enum LoginType {Ixdetro, QQ, Weibo, Weixin}

    /**
     * The context must be an Activity: it is cast both here and after a successful login.
     */
    public static UserQQAuthListener getUserQQAuthListener(final Context context) {
        return new UserQQAuthListener(context, new UserQQAuthListener.AuthListener() {

            @Override
            public void onFailed() {
                ToastUtil.showToast(context, R.string.user_login_failed);
            }

            @Override
            public void onCancel() {
                ToastUtil.showToast(context, R.string.cancel);
            }

            @Override
            public void getUserInfoSuccessed(RequestParams params) {
                // A finishing activity gets a retry message instead of a login request.
                if(((Activity) context).isFinishing()) {
                    ToastUtil.showToast(context, R.string.login_failed_try_again);
                } else {
                    login(context, UrlUtil.getUserSocialLogin(), params, LoginType.QQ);
                }
            }

            @Override
            public void getUserInfoFailed() {
                ToastUtil.showToast(context, R.string.user_login_get_userinfo_error);
            }
        });
    }

    private static void login(final Context context, final String loginUrl, final RequestParams params, 
            final LoginType type) {
        if(context == null) {
            return;
        }
        CustomAlertDialog.Builder builder = null;
        final CustomAlertDialog loginDialog;
        // Any Exception or Error while building or showing the dialog is logged, and the login is
        // abandoned before any request is sent.
        try {
             builder=new CustomAlertDialog.Builder(context);
        builder.setIsLoadingDialog(true);
        builder.setMessage(R.string.user_login_ing);
        builder.setCancelable(true);
        builder.setCancelWithTouchOutside(false);
        loginDialog = builder.show();
        } catch (Exception e) {
            CrashlyticsUtil.logException(e);
            return;
        } catch (Error e) {
            CrashlyticsUtil.logException(e);
            return;
        }

        // Null params are posted as they are, without device_id or app.
        if(params != null) {
            params.put("device_id", DeviceUtil.getUniqueID(context));
            params.put("app", "aibizhi");
        }

        HttpClientSingleton.getInstance().post(context, loginUrl, params, new JsonHttpResponseHandler<UserBean>() {
            @Override
            protected UserBean parseResponse(String res) throws Throwable {
                return UserBean.readString(res);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    String rawResponse, UserBean user) {

                // The session and user are stored before any message, so they are set even when
                // the reply carries a server message.
                setGlobalUser(context, headers, user, loginUrl, params);
                LogUtil.i(context, "login", rawResponse);
                LogUtil.i("LoginUtil", "rawResponse = " + rawResponse);
                // Any type other than Weixin, Weibo or QQ is counted as login_ixdetro.
                if (type == LoginType.Weixin) {
                    AnalysisUtil.eventHasXd("login_success", "login_weixin", null);
                } else if (type == LoginType.Weibo) {
                    AnalysisUtil.eventHasXd("login_success", "login_weibo", null);
                } else if (type == LoginType.QQ) {
                    AnalysisUtil.eventHasXd("login_success", "login_qq", null);
                } else {
                    AnalysisUtil.eventHasXd("login_success", "login_ixdetro", null);
                }
                try {
                    HttpCodeBean codeBean = HttpCodeBean.getCodeBean(rawResponse);
                    // Only an empty msg counts as plain success and writes the uid file. A
                    // non-empty msg is shown as the toast and no uid file is written. If the code
                    // bean can't be read, the success toast is shown anyway.
                    if(TextUtils.isEmpty(codeBean.msg)) {
                        ToastUtil.showToast(context, R.string.login_success);
                        FileUtil.serializableToFile(Const.Dir.UID_DATA_PATH, user.id);
                    } else {
                        Toast.makeText(context, codeBean.msg, Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, R.string.login_success);
                } finally {
                    // The finally block dismisses the dialog and sends UPDATE_USER whether or not
                    // the reply parsed.
                    if(loginDialog != null && loginDialog.isShowing()) {
                        loginDialog.dismiss();
                    }
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(
                            "UPDATE_USER"));
                }

                Activity activity = (Activity) context;
                // Only the two login screens are closed; result code 1006 tells their caller the
                // login went through.
                if(activity != null && (activity instanceof LoginActivity || activity instanceof UserLoginActivity)) {
                    activity.setResult(1006);
                    activity.finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    Throwable e, String rawData, UserBean errorResponse) {
                // An HttpCodeException carries a server message, which is shown as it is; other
                // failures get the generic text.
                if (e instanceof HttpCodeException) {
                    ToastUtil.showToast(context, e.getMessage());
                } else {
                    ToastUtil.showToast(context, R.string.user_login_failed);
                }
                if(loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
                LogUtil.e("LoginUtil", "login", e.getMessage());
            }
        });
    }

    private static void setGlobalUser(Context context, Header[] headers, UserBean user, 
            String loginUrl, RequestParams params) {
        // The session is read from the response headers and stored both on the application object
        // and in UserUtil.
        final String session = AsyncHttpClient.getGetSession(headers);
        IxdetroApplication app = (IxdetroApplication) context.getApplicationContext();
        app.setSession(session);
        UserUtil.setSession(session);
        UserUtil.getInstance().setUser(user);
        UserUtil.setVipInfo(context);
        UserUtil.putLoginUid(context, user.id);
        // The login URL and the same params go to UpdateUserTask in "write" mode after the user is
        // set.
        new UpdateUserTask(context, "write", loginUrl).execute(params);
    }
}
