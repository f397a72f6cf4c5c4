/*
 * Searches the saved apk paths for one whose file still exists and whose package is not installed,
 * then opens ApkSelectActivity for it. At most one apk is offered per run, the first in the map's
 * iteration order; if none is found, nothing happens.
 */
package com.ixdetro.picasso.task.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.ixdetro.picasso.model.manager.LocalAPKManager;
import com.ixdetro.picasso.view.ApkSelectActivity;

import java.io.File;
import java.util.Map;

/**
 * 找出下载了还没安装的安装包,提示安装其中一个
 */
public class CheckLocalUnInstallAppTask extends AsyncTask<Void, Void, String[]> {
    private final Context mContext;

    public CheckLocalUnInstallAppTask(Context context) {
        mContext = context;
    }

    @Override
    protected String[] doInBackground(Void... params) {
        PackageManager pm = mContext.getPackageManager();
        for (Map.Entry<String, ?> entry : LocalAPKManager.getAll().entrySet()) {
            String path = String.valueOf(entry.getValue());
            // An entry whose file is gone is skipped but stays in the saved map.
            if (!new File(path).isFile()) {
                continue;
            }
            try {
                // Succeeds when the package is installed, which moves on to the next entry;
                // NameNotFoundException marks the first uninstalled one.
                pm.getPackageInfo(entry.getKey(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                PackageInfo archive = pm.getPackageArchiveInfo(path, 0);
                // Falls back to the package name when the archive cannot be parsed or has no
                // application info.
                String name = archive == null || archive.applicationInfo == null
                        ? entry.getKey() : String.valueOf(archive.applicationInfo.loadLabel(pm));
                return new String[]{path, name};
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String[] apk) {
        if (apk != null) {
            Intent intent = new Intent(mContext, ApkSelectActivity.class);
            intent.putExtra("notifyId", -1);
            intent.putExtra("apkPath", apk[0]);
            intent.putExtra("appName", apk[1]);
            // NEW_TASK lets the activity start from a context that may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }
}
