/*
 * Keeps the signed-in user as a process-wide singleton, backed by a serialized file in the app's
 * files directory, and ties login to the HTTP session header, the local VIP flag and a saved uid
 * preference. getInstance rebuilds the singleton whenever Utils.getContext() returns a different
 * Context, and each rebuild reloads the user from that file. saveLogin runs after a login response
 * and stores, in order, the session, the user, the VIP flag and the uid. refreshMyselfData fetches
 * the user again by uid and routes the result through setUser and setVipInfo before it calls the
 * listener.
 */
package com.ixdetro.picasso.util;

import android.content.Context;

import com.ixdetro.ad.config.Utils;
import com.ixdetro.http.AsyncHttpClient;
import com.ixdetro.http.JsonHttpResponseHandler;
import com.ixdetro.picasso.IxdetroApplication;
import com.ixdetro.picasso.model.bean.MedalBean;
import com.ixdetro.picasso.model.bean.user.UserBean;
import com.ixdetro.picasso.model.manager.VipManager;
import com.ixdetro.util.FileUtil;
import com.ixdetro.picasso.view.user.UserLoginActivity;
import com.ixdetro.util.PrefUtil;
import com.ixdetro.util.ToastUtil;

import org.apache.http.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录的用户;保存在应用的文件里,每个Application一份
 */
public class UserUtil {
    private static final String USER_FILE = "user";
    private static final String KEY_LOGIN_UID = "login_uid";
    /**
     * Replaced rather than reused whenever the current Context changes, so callers should not keep
     * their own reference across that change.
     */
    private static UserUtil sInstance;

    private final Context mContext;
    private UserBean mUser;

    public interface OnRefreshUserListener {
        void onRefreshSuccess(UserBean user);

        void onRefreshFail();
    }

    private UserUtil(Context context) {
        mContext = context;
        // A null context skips the file read, so the instance starts logged out; any value read
        // back that is not a UserBean also leaves no user.
        Object user = context == null ? null : FileUtil.unSerializableFromFile(userFile().getPath());
        mUser = user instanceof UserBean ? (UserBean) user : null;
    }

    public static synchronized UserUtil getInstance() {
        Context context = Utils.getContext();
        // Compared by reference, so a different Context object builds a new instance that reloads
        // the user from disk.
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new UserUtil(context);
        }
        return sInstance;
    }

    private File userFile() {
        return new File(mContext.getFilesDir(), USER_FILE);
    }

    public UserBean getUser() {
        return mUser;
    }

    public String getUid() {
        return mUser == null ? null : mUser.id;
    }

    public synchronized void setUser(UserBean user) {
        mUser = user;
        // Null means logged out; deleting the file makes any later rebuilt instance also start
        // logged out.
        if (user == null) {
            userFile().delete();
        } else {
            FileUtil.serializableToFile(userFile().getPath(), user);
        }
    }

    public static boolean isLogin() {
        return getInstance().getUser() != null;
    }

    /**
     * 请求都带上登录会话
     */
    public static void setSession(String session) {
        HttpClientSingleton.getInstance().addHeader("Session", session);
    }

    public static void setVipInfo(Context context) {
        UserBean user = getInstance().getUser();
        VipManager.saveVipLocal(context, user != null && user.isVip);
    }

    /**
     * 登录成功:保存应答头里的会话和用户
     */
    public static void saveLogin(Context context, Header[] headers, UserBean user) {
        String session = AsyncHttpClient.getGetSession(headers);
        ((IxdetroApplication) context.getApplicationContext()).setSession(session);
        // The session goes onto the shared HTTP client before anything else, so later requests
        // carry it.
        setSession(session);
        getInstance().setUser(user);
        // Must follow setUser, because setVipInfo reads the VIP flag from getInstance().getUser().
        setVipInfo(context);
        putLoginUid(context, user.id);
    }

    /**
     * 已登录时返回true;没有登录时提示msgRes并打开登录页
     */
    public static boolean checkIsLogin(Context context, int msgRes) {
        if (isLogin()) {
            return true;
        }
        ToastUtil.showToast(context, msgRes);
        UserLoginActivity.launch(context);
        return false;
    }

    /**
     * 自己新得到的勋章,记进保存的用户里
     */
    public static void addMedal(List<MedalBean> medals) {
        UserBean user = getInstance().getUser();
        if (user != null) {
            if (user.medalBeans == null) {
                user.medalBeans = new ArrayList<>();
            }
            // Changes the cached user object in place, then setUser writes the whole user back to
            // the file.
            user.medalBeans.addAll(medals);
            getInstance().setUser(user);
        }
    }

    public static void putLoginUid(Context context, String uid) {
        PrefUtil.putString(context, KEY_LOGIN_UID, uid);
    }

    /**
     * 从服务器取自己的最新资料;没有登录时什么也不做
     */
    public static void refreshMyselfData(final Context context, final OnRefreshUserListener listener) {
        String uid = getInstance().getUid();
        // When nobody is logged in, no request is sent and the listener is never called.
        if (uid == null) {
            return;
        }
        HttpClientSingleton.getInstance().get(context, UrlUtil.getUserInfoUrl(uid), new JsonHttpResponseHandler<UserBean>() {
            @Override
            protected UserBean parseResponse(String rawResponse) throws Throwable {
                return UserBean.readString(rawResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, UserBean user) {
                // The server copy replaces the stored user, including its medals and VIP flag, and
                // is persisted before the listener sees it.
                getInstance().setUser(user);
                setVipInfo(context);
                if (listener != null) {
                    listener.onRefreshSuccess(user);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String rawData, UserBean errorResponse) {
                if (listener != null) {
                    listener.onRefreshFail();
                }
            }
        });
    }
}
