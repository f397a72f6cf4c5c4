package com.ixdetro.picasso.util.screenlocker;

import android.app.Activity;
import android.content.DialogInterface;

import com.androidesk.R;
import com.ixdetro.picasso.dialog.CustomAlertDialog;
import com.ixdetro.picasso.view.screenlocker.SlPrefs;
import com.ixdetro.util.PrefUtil;

public class SlUtil {
    /** 第一次用上锁屏后还没看过引导 */
    static final String KEY_FIRST_APPLY_GUIDE = "sl_first_apply_guide";

    /**
     * 第一次用上锁屏后回到应用时,提示关掉系统锁屏;只提示一次
     */
    public static void openFisrtApplyLockGuide(Activity activity) {
        if (SlPrefs.isLockerEnabled(activity) && PrefUtil.getBoolean(activity, KEY_FIRST_APPLY_GUIDE, false)) {
            PrefUtil.putBoolean(activity, KEY_FIRST_APPLY_GUIDE, false);
            new CustomAlertDialog.Builder(activity)
                    .setTitle(R.string.notice)
                    .setMessage(R.string.sl_first_apply_guide)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }
}
