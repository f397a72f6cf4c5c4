package com.ixdetro.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.androidesk.R;
import com.ixdetro.picasso.dialog.CustomAlertDialog;

/**
 * 用到一定次数后请用户去市场评分,只问一次
 */
public class RateTLUtils {
    private static final String KEY_LAUNCH_COUNT = "rate_launch_count";
    private static final int ASK_AT = 10;

    public static void init(final Activity activity) {
        int count = PrefUtil.getInt(activity, KEY_LAUNCH_COUNT, 0) + 1;
        PrefUtil.putInt(activity, KEY_LAUNCH_COUNT, count);
        if (count != ASK_AT) {
            return;
        }
        new CustomAlertDialog.Builder(activity)
                .setTitle(R.string.notice)
                .setMessage(R.string.rate_app_tip)
                .setPositiveButtonSelected(true)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + activity.getPackageName())));
                        } catch (Exception e) {
                            ToastUtil.showToast(activity, R.string.system_no_found_market);
                        }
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
