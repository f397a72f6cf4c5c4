/*
 * Interstitial ad shown after start-up. launch asks AdManager for the app-start ad and shows the
 * fragment only when that ad has an image URL, returning whether it did. The ad is handed over
 * through the mAd field, not through arguments. Clicking the image reports the click and
 * dismisses; the close icon only dismisses.
 */
package com.ixdetro.picasso.view.ad;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidesk.R;
import com.ixdetro.picasso.model.bean.ad.AdParseBean;
import com.ixdetro.picasso.model.manager.AdManager;
import com.ixdetro.util.GlideUtil;

/**
 * 启动后弹出的插屏广告
 */
public class AdInterstitialFragment extends DialogFragment {
    private static final String TAG = "AdInterstitialFragment";

    /**
     * This is not saved in arguments, so it is null when the system recreates the fragment, and
     * onCreateView then dismisses at once.
     */
    private AdParseBean mAd;

    /**
     * 有可用的广告时弹出,返回是否弹出了
     */
    public static boolean launch(FragmentActivity activity) {
        AdParseBean ad = AdManager.getAppStartAd(activity);
        if (ad == null || TextUtils.isEmpty(ad.getContentImgURL())) {
            return false;
        }
        AdInterstitialFragment fragment = new AdInterstitialFragment();
        fragment.mAd = ad;
        fragment.show(activity.getSupportFragmentManager(), TAG);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null after dismissing means no view is built for a fragment that lost its ad.
        if (mAd == null) {
            dismissAllowingStateLoss();
            return null;
        }
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = inflater.inflate(R.layout.ad_dialog, container, false);
        ImageView imageView = (ImageView) root.findViewById(R.id.ad_iv);
        ((TextView) root.findViewById(R.id.ad_title_tv)).setText(mAd.getTitle());
        GlideUtil.loadImage(getActivity(), mAd.getContentImgURL(), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAd.onClicked(v);
                dismissAllowingStateLoss();
            }
        });
        root.findViewById(R.id.ad_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        // Exposure is reported while the view is being created, before it is attached to the
        // dialog.
        mAd.onExposured(imageView);
        return root;
    }
}
