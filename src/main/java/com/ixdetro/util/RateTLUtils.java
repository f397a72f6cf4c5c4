/*
 * Counts app launches in PrefUtil and, once the count reaches ASK_AT, shows a single rating dialog
 * whose OK button opens the app's market page. init() records a launch and tries the dialog.
 * checkSuccess() thanks the user once after OK was used. The three keys hold the count, whether
 * the dialog was shown, and whether OK was pressed.
 */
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
    private static final String KEY_ASKED = "rate_asked";
    private static final String KEY_WENT_TO_MARKET = "rate_went_to_market";
    /**
     * The counter starts at 0, so the tenth init() call brings it to 10 and shows the dialog.
     */
    private static final int ASK_AT = 10;

    /**
     * 记一次启动,够次数时请评分
     */
    public static void init(final Activity activity) {
        PrefUtil.putInt(activity, KEY_LAUNCH_COUNT, PrefUtil.getInt(activity, KEY_LAUNCH_COUNT, 0) + 1);
        showRateDialog(activity);
    }

    /**
     * 启动够次数又没问过时请评分;问了返回true
     */
    public static boolean showRateDialog(final Activity activity) {
        // Either a count below ASK_AT or an earlier ask stops here, so the dialog appears at most
        // once for these preferences.
        if (PrefUtil.getInt(activity, KEY_LAUNCH_COUNT, 0) < ASK_AT || PrefUtil.getBoolean(activity, KEY_ASKED, false)) {
            return false;
        }
        // The flag is set before the dialog shows, so leaving by Cancel or by back still counts as
        // asked.
        PrefUtil.putBoolean(activity, KEY_ASKED, true);
        new CustomAlertDialog.Builder(activity)
                .setTitle(R.string.notice)
                .setMessage(R.string.rate_app_tip)
                .setPositiveButtonSelected(true)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Recorded before leaving for the market, so the next checkSuccess() call
                        // shows the thanks.
                        PrefUtil.putBoolean(activity, KEY_WENT_TO_MARKET, true);
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + activity.getPackageName())));
                        } catch (Exception e) {
                            // startActivity throws when no installed app handles the market: URI,
                            // and a toast reports this instead.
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
        return true;
    }

    /**
     * 从市场回来时谢谢评分,只谢一次
     */
    public static void checkSuccess(Activity activity) {
        if (PrefUtil.getBoolean(activity, KEY_WENT_TO_MARKET, false)) {
            // Cleared before the toast, so each market visit is thanked once.
            PrefUtil.putBoolean(activity, KEY_WENT_TO_MARKET, false);
            ToastUtil.showToast(activity, R.string.rate_thanks);
        }
    }
}
