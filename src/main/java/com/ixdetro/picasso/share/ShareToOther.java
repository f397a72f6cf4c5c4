/*
 * Shares an image or plain text through the system share chooser, with the app name as the
 * subject. Both methods build the text the same way. If the chooser cannot be started, they show
 * an op_failed toast instead of throwing.
 */
package com.ixdetro.picasso.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixdetro.util.ToastUtil;
import com.androidesk.R;

import java.io.File;

public class ShareToOther {
    private static final String shareTo = "other";

    public static void share(Context ctx, File shareImg, ShareContentModel model) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_SUBJECT, ctx.getString(R.string.app_name));
        String content = "";
        // With a model, the text is its description (if any) plus the target URL on a new line
        // when present; without a model the text is empty.
        if (model != null) {
            // For example, a desc of "Nice" with URL "u" gives "Nice\nu", and a null desc with a
            // URL gives "\nu".
            content = model.getDesc() == null ? "" : model.getDesc();
            if (!TextUtils.isEmpty(model.getShowTartgUrl())) {
                content += "\n" + model.getShowTartgUrl();
            }
        }
        share.putExtra(Intent.EXTRA_TEXT, content);
        // The image is sent as a file Uri from Uri.fromFile, so the receiving app must be able to
        // open that path.
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareImg));
        try {
            ctx.startActivity(Intent.createChooser(share, ctx.getString(R.string.share_dialog_title)));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(ctx, R.string.op_failed);
        }
    }

    /**
     * Uses the same text rules as share, sent as text/plain with no stream attached.
     */
    public static void shareText(Context ctx, ShareContentModel model) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, ctx.getString(R.string.app_name));
        String content = "";
        if (model != null) {
            content = model.getDesc() == null ? "" : model.getDesc();
            if (!TextUtils.isEmpty(model.getShowTartgUrl())) {
                content += "\n" + model.getShowTartgUrl();
            }
        }
        share.putExtra(Intent.EXTRA_TEXT, content);
        try {
            ctx.startActivity(Intent.createChooser(share, ctx.getString(R.string.share_dialog_title)));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(ctx, R.string.op_failed);
        }
    }
}
