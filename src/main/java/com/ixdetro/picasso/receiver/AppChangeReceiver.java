/*
 * When a package is added, reports the install to AppInstallManager and deletes the downloaded apk
 * through LocalAPKManager; other actions are only logged.
 */
package com.ixdetro.picasso.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixdetro.picasso.model.manager.AppInstallManager;
import com.ixdetro.picasso.model.manager.LocalAPKManager;
import com.ixdetro.util.LogUtil;

/**
 * 有应用装好时结算它的来源并删掉下载的安装包
 */
public class AppChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The data URI has the form package:name, so its scheme-specific part is the package name.
        String packageName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
        LogUtil.i(this, "onReceive", intent.getAction() + " " + packageName);
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && packageName != null) {
            AppInstallManager.onInstalled(context, packageName);
            LocalAPKManager.onInstalled(packageName);
        }
    }
}
