/*
 * Prompts about a downloaded APK in a dialog, using the notification id, file path and app name
 * passed as intent extras. Showing the prompt cancels the matching notification and removes the
 * app name from ApkDownUtil's downloading collection. The three choices are install, ask later and
 * delete the file. Each choice, and the back key, logs an analytics event, closes the dialog and
 * finishes the activity.
 */
package com.ixdetro.picasso.view;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.ixdetro.picasso.dialog.CustomAlertDialog;
import com.ixdetro.picasso.util.AnalysisUtil;
import com.ixdetro.picasso.util.AppInstallUtil;
import com.ixdetro.util.ApkDownUtil;
import com.ixdetro.util.FileUtil;
import com.androidesk.R;
import com.umeng.analytics.MobclickAgent;

public class ApkSelectActivity extends GeneralActivity implements View.OnClickListener {
    private String apkPath;
    private CustomAlertDialog dialog;
    private int notifyId;
    private String appName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // -1 marks a missing id, and dismissNotification skips cancelling in that case.
        notifyId = intent.getIntExtra("notifyId", -1);
        apkPath = intent.getStringExtra("apkPath");
        appName = intent.getStringExtra("appName");
        initSelectApkShow(this);
    }

    /**
     * The notification and the download entry are cleared as soon as the dialog is shown, whatever
     * the user later picks.
     */
    private void initSelectApkShow(final Context context) {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tip));
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back counts as choosing later: it logs the same keys as the later button, then
                // closes the dialog and the activity. Returning true consumes the key.
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    if(dialog != null) {
                        analytic(context, "apk_install_notification_next", "apk_install_notification_next", appName);

                        dialog.dismiss();
                        finish();
                        return true;
                    }
                }
                return false;
            }});
        builder.setView(dialogContentView());
        dialog = builder.show();
        dismissNotification();
        ApkDownUtil.mDownloadingApps.remove(appName);
    }

    public void dismissNotification() {
        if(notifyId != -1) {
            NotificationManager nManager = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            nManager.cancel(notifyId);
        }
    }
    /**
     * Does nothing for null and dismisses only a dialog that is still showing.
     */
    public void dismissDialog(CustomAlertDialog dialog) {
        if(dialog != null) {
            if(dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
    private View dialogContentView() {
        View view    = LayoutInflater.from(this).inflate(R.layout.apk_select, null);

        view.findViewById(R.id.install_app).setOnClickListener(this);
        view.findViewById(R.id.not_tip_again).setOnClickListener(this);
        view.findViewById(R.id.not_tip_forever).setOnClickListener(this);

        return view;
    }

    /**
     * For an unknown id the keys stay empty, so analytic skips logging, but the dialog still
     * closes and the activity finishes.
     */
    @Override
    public void onClick(View v) {

        String analyticKey = "";
        String umengAnaKey = "";
        switch(v.getId()) {
            case R.id.install_app:
                AppInstallUtil.appInstall(v.getContext(), apkPath);
                analyticKey = "apk_install_notification_install";
                umengAnaKey = "apk_install_notification_install";
                break;
            case R.id.not_tip_again:
                analyticKey = "apk_install_notification_next";
                umengAnaKey = "apk_install_notification_next";
                break;
            case R.id.not_tip_forever:
                // This choice deletes the file at apkPath instead of installing it.
                FileUtil.deleteFile(apkPath);
                analyticKey = "apk_install_notification_delete";
                umengAnaKey = "apk_install_notification_delete";
                break;
        }

        analytic(this, analyticKey, umengAnaKey, appName);
        dismissDialog(dialog);
        finish();
    }

    /**
     * Logs only when the context is non-null and all three strings are non-empty. It sends the
     * event to AnalysisUtil together with appName, and to MobclickAgent by key alone.
     */
    private void analytic(Context context, String analyticKey, String umengAnaKey, String appName) {
        if(context != null && !TextUtils.isEmpty(analyticKey)
                && !TextUtils.isEmpty(umengAnaKey)&& !TextUtils.isEmpty(appName)) {
            AnalysisUtil.eventHasEventURL(analyticKey, appName);
            MobclickAgent.onEvent(context, umengAnaKey);
        }
    }
}
