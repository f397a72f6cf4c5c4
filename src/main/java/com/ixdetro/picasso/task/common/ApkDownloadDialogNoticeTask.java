/*
 * Builds an AppBean for the given apk URL, named after this app, and hands it to ApkDownUtil to
 * download with a notification. The optional toast shows on the UI thread before the bean is
 * built, and the download call runs on the UI thread afterwards.
 */
package com.ixdetro.picasso.task.common;

import android.content.Context;
import android.os.AsyncTask;

import com.androidesk.R;
import com.ixdetro.picasso.model.bean.AppBean;
import com.ixdetro.util.ApkDownUtil;
import com.ixdetro.util.ToastUtil;

/**
 * 下载一个apk(在通知栏显示进度),notice为true时先提示开始下载
 */
public class ApkDownloadDialogNoticeTask extends AsyncTask<Void, Void, AppBean> {
    private final Context mContext;
    private final String mApkUrl;
    private final boolean mNotice;
    private final boolean mExistLocalInstall;
    private final boolean mAnalysisInstall;
    private final ApkDownUtil.DownloadApkListener mListener;

    public ApkDownloadDialogNoticeTask(Context context, String apkUrl, boolean notice, boolean existLocalInstall,
                                       boolean analysisInstall, ApkDownUtil.DownloadApkListener listener) {
        mContext = context;
        mApkUrl = apkUrl;
        mNotice = notice;
        mExistLocalInstall = existLocalInstall;
        mAnalysisInstall = analysisInstall;
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (mNotice) {
            ToastUtil.showToast(mContext, R.string.update_downloading);
        }
    }

    @Override
    protected AppBean doInBackground(Void... params) {
        AppBean app = new AppBean();
        app.apkURL = mApkUrl;
        // The id is this app's package name, an underscore and the URL's hash in hex, so a hash of
        // -1 ends in "_ffffffff"; the same URL always gives the same id.
        app.id = mContext.getPackageName() + "_" + Integer.toHexString(mApkUrl.hashCode());
        app.name = mContext.getString(R.string.app_name);
        return app;
    }

    @Override
    protected void onPostExecute(AppBean app) {
        // existLocalInstall, analysisInstall and the listener pass unchanged to ApkDownUtil.
        ApkDownUtil.downApkWithNotification(mContext, app, mExistLocalInstall, mAnalysisInstall, mListener);
    }
}
