/*
 * Applies a downloaded screen locker and shows a one-time guide. applyDynamic saves the chosen
 * locker folder, turns the locker on and starts SlService. The first time it turns the locker on,
 * it also sets KEY_FIRST_APPLY_GUIDE, which openFisrtApplyLockGuide later reads and clears when
 * the app is shown again.
 */
package com.ixdetro.picasso.util.screenlocker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.androidesk.R;
import com.ixdetro.picasso.Const;
import com.ixdetro.picasso.dialog.CustomAlertDialog;
import com.ixdetro.picasso.model.database.KeyValueDbAdapter;
import com.ixdetro.picasso.view.screenlocker.SlPrefs;
import com.ixdetro.picasso.view.screenlocker.SlService;
import com.ixdetro.util.PrefUtil;
import com.ixdetro.util.ToastUtil;

import java.io.File;

public class SlUtil {
    /** 第一次用上锁屏后还没看过引导 */
    static final String KEY_FIRST_APPLY_GUIDE = "sl_first_apply_guide";

    /**
     * 用上Const.Dir.LOCAL_SL下以id为名的锁屏,打开锁屏服务;第一次打开锁屏时记下要看引导
     */
    public static void applyDynamic(Context context, String id) {
        // The saved path is the locker folder named by id, for example id "abc" gives
        // Const.Dir.LOCAL_SL + "/abc".
        KeyValueDbAdapter.getInstance().putString(context, "sl_current_path", Const.Dir.LOCAL_SL + File.separator + id);
        // The guide flag is set only when the locker goes from off to on, so switching lockers
        // while it is already on does not bring the guide back.
        if (!SlPrefs.isLockerEnabled(context)) {
            SlPrefs.setLockerEnabled(context, true);
            PrefUtil.putBoolean(context, KEY_FIRST_APPLY_GUIDE, true);
        }
        // The service is started on every apply, also when the locker was already on.
        SlService.start(context);
        ToastUtil.showToast(context, R.string.set_sl_success);
    }

    /**
     * 第一次用上锁屏后回到应用时,提示关掉系统锁屏;只提示一次
     */
    public static void openFisrtApplyLockGuide(Activity activity) {
        if (SlPrefs.isLockerEnabled(activity) && PrefUtil.getBoolean(activity, KEY_FIRST_APPLY_GUIDE, false)) {
            // The flag is cleared before the dialog is built, so the guide appears once even if
            // the dialog is closed some other way.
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
