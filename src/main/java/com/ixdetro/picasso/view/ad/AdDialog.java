/*
 * Home-page large-image ad dialog that decides for itself whether to appear. show() looks up the
 * home ad through AdManager and builds the view only when that ad has an image URL; otherwise it
 * returns without showing, so callers can call show() unconditionally. Clicking the image reports
 * the click and closes the dialog, while the close icon only closes it.
 */
package com.ixdetro.picasso.view.ad;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidesk.R;
import com.ixdetro.picasso.model.bean.ad.AdParseBean;
import com.ixdetro.picasso.model.manager.AdManager;
import com.ixdetro.util.GlideUtil;

/**
 * 首页的大图广告弹窗;没有广告时不弹
 */
public class AdDialog extends Dialog {

    public AdDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void show() {
        final AdParseBean ad = AdManager.getHomeAd(getContext());
        String image = ad == null ? null : ad.getContentImgURL();
        if (TextUtils.isEmpty(image)) {
            return;
        }
        setContentView(R.layout.ad_dialog);
        ImageView imageView = (ImageView) findViewById(R.id.ad_iv);
        ((TextView) findViewById(R.id.ad_title_tv)).setText(ad.getTitle());
        GlideUtil.loadImage(getContext(), image, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.onClicked(v);
                dismiss();
            }
        });
        findViewById(R.id.ad_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        super.show();
        // Exposure is reported only after super.show() has put the dialog on screen, and never on
        // the early-return path.
        ad.onExposured(imageView);
    }
}
