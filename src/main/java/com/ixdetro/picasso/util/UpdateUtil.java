/*
 * Chooses how to deliver an app update. A remotely configured version number decides between
 * downloading the APK from the given URL and opening an app-store page, with the download as the
 * fallback.
 */
package com.ixdetro.picasso.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixdetro.picasso.task.common.ApkDownloadDialogNoticeTask;
import com.ixdetro.util.CtxUtil;

public class UpdateUtil {

    public static void update(Context ctx, String apkURL) {
        String localUpdateVersion = UmengOnlineUtil.getConfigParam(ctx,
                "picasso_local_update");

        if (!TextUtils.isEmpty(localUpdateVersion)) {
            int versionCode = Integer.parseInt(localUpdateVersion);
            // A configured value at or above the installed version code selects the direct
            // download; a lower value tries the store page.
            if (versionCode >= CtxUtil.getVersionCode(ctx)) {
                // 默认apk下载
                defUpdate(ctx, apkURL);
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lovebizhi.wallpaper"));
                    ctx.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    defUpdate(ctx, apkURL);
                }
            }
        } else {
            defUpdate(ctx, apkURL);
        }
    }

    private static void defUpdate(Context context, String url) {
        ApkDownloadDialogNoticeTask task = new ApkDownloadDialogNoticeTask(
                context, url, true, false, false, null);
        task.execute();
    }

}
