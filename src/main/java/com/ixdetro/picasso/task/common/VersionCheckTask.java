/*
 * Asks the server whether a newer build of this package exists and offers to download it. execute
 * sends the package name and installed version code. onSuccess compares the returned version_code
 * with the installed one and then either shows the dialog from askUpdate or, when not silent,
 * toasts that the app is current. Parse errors are sent on to onFailure, which toasts only when
 * not silent. The dialog's update button builds an AppBean from the same response and starts a
 * download with a notification.
 */
package com.ixdetro.picasso.task.common;

import android.content.Context;
import android.content.DialogInterface;

import com.androidesk.R;
import com.ixdetro.http.AsyncHttpResponseHandler;
import com.ixdetro.http.RequestParams;
import com.ixdetro.picasso.dialog.CustomAlertDialog;
import com.ixdetro.picasso.model.bean.AppBean;
import com.ixdetro.picasso.util.HttpClientSingleton;
import com.ixdetro.picasso.util.UrlUtil;
import com.ixdetro.util.ApkDownUtil;
import com.ixdetro.util.CtxUtil;
import com.ixdetro.util.ToastUtil;

import org.json.JSONObject;

/**
 * 检查新版本;有新版本时问是否下载,手动检查时也告知没有更新或检查失败
 */
public class VersionCheckTask {
    private final Context mContext;
    /**
     * When true, the dialog is the only visible result; the up-to-date and failure toasts are
     * suppressed.
     */
    private final boolean mSilent;

    /**
     * @param silent 自动检查:只在有新版本时出声
     */
    public VersionCheckTask(Context context, boolean silent) {
        mContext = context;
        mSilent = silent;
    }

    public void execute() {
        RequestParams params = new RequestParams();
        params.put("package", mContext.getPackageName());
        params.put("version_code", String.valueOf(CtxUtil.getVersionCode(mContext)));
        HttpClientSingleton.getInstance().get(mContext, UrlUtil.getVersionUrl(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject version = new JSONObject(content).getJSONObject("res");
                    // The comparison is strictly greater: a server code of 42 against an installed
                    // 42 counts as newest.
                    if (version.getInt("version_code") > CtxUtil.getVersionCode(mContext)) {
                        askUpdate(version);
                    } else if (!mSilent) {
                        ToastUtil.showToast(mContext, R.string.version_newest);
                    }
                } catch (Exception e) {
                    // A missing "res" object, a missing version_code or bad JSON is reported as a
                    // failure with status 0.
                    onFailure(0, e);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                if (!mSilent) {
                    ToastUtil.showToast(mContext, R.string.version_check_failed);
                }
            }
        });
    }

    private void askUpdate(final JSONObject version) {
        new CustomAlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.version_new, version.optString("version_name")))
                .setMessage(version.optString("desc"))
                .setPositiveButtonSelected(true)
                .setPositiveButton(R.string.version_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AppBean app = new AppBean();
                        // The id joins the package name and the new version code, e.g. package p
                        // with code 43 gives "p_43", so each version has its own download id.
                        app.id = mContext.getPackageName() + "_" + version.optInt("version_code");
                        // The version name is appended to the app name with no separator.
                        app.name = mContext.getString(R.string.app_name) + version.optString("version_name");
                        app.apkURL = version.optString("url");
                        ApkDownUtil.downApkWithNotification(mContext, app, true, null);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
