/*
 * Asks once for agreement to the user protocol before video wallpaper use. needShowUserProtocol
 * reads a stored flag, and showUserProtocol shows the dialog. The flag is set only when the user
 * accepts, so after a rejection the question comes back next time.
 */
package com.ixdetro.util;

import android.content.Context;
import android.content.DialogInterface;

import com.androidesk.R;
import com.ixdetro.picasso.dialog.CustomAlertDialog;

/**
 * 视频壁纸的用户协议:第一次播放、设置或分享前要同意,同意过就不再问
 */
public class AcceptUserProtocol {
    private static final String KEY_ACCEPTED = "user_protocol_accepted";

    public interface OperationListener {
        void accept();

        void reject();
    }

    public static boolean needShowUserProtocol(Context context) {
        // The flag defaults to false, so a fresh install needs the dialog.
        return !PrefUtil.getBoolean(context, KEY_ACCEPTED, false);
    }

    public static void showUserProtocol(final Context context, final OperationListener listener) {
        new CustomAlertDialog.Builder(context)
                .setTitle(R.string.user_protocol_title)
                .setMessage(R.string.user_protocol_content)
                .setPositiveButton(R.string.user_protocol_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Saved before accept runs, so code inside accept already sees
                        // needShowUserProtocol as false.
                        PrefUtil.putBoolean(context, KEY_ACCEPTED, true);
                        listener.accept();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The accepted flag is left unset here.
                        dialog.dismiss();
                        listener.reject();
                    }
                })
                .show();
    }
}
