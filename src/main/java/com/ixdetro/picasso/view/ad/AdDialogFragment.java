/*
 * Once-a-day app recommendation dialog. needShowAd compares today's date string with the one
 * stored under KEY_SHOWN_DAY, and launch writes today's date before showing, so the check stays
 * false for the rest of that calendar day. The ad bundle travels in the fragment arguments, so the
 * rows can be rebuilt after recreation. Each row offers a download that hands its ad to AdUtil.
 */
package com.ixdetro.picasso.view.ad;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidesk.R;
import com.ixdetro.ad.bean.ixdetro.AdBean;
import com.ixdetro.ad.bean.ixdetro.AdBundleBean;
import com.ixdetro.picasso.util.AdUtil;
import com.ixdetro.util.PrefUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 应用推荐弹窗:一组应用,每个可下载;一天最多一次
 */
public class AdDialogFragment extends DialogFragment {
    private static final String TAG = "AdDialogFragment";
    private static final String ARG_BUNDLE = "bundle";
    private static final String KEY_SHOWN_DAY = "ad_app_dialog_day";

    public static boolean needShowAd(Context context) {
        // A null stored value, meaning the dialog was never launched, never equals today's string,
        // so the first check returns true.
        return !today().equals(PrefUtil.getString(context, KEY_SHOWN_DAY, null));
    }

    public static void launch(FragmentActivity activity, AdBundleBean bundle) {
        // The day is stored before show(), so a needShowAd call made right after launch already
        // returns false.
        PrefUtil.putString(activity, KEY_SHOWN_DAY, today());
        AdDialogFragment fragment = new AdDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_BUNDLE, bundle);
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), TAG);
    }

    private static String today() {
        // Locale.US keeps the digits in ASCII so stored and fresh strings compare equal. The date
        // follows the device's default time zone, so a new day starts at local midnight.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        AdBundleBean bundle = (AdBundleBean) getArguments().getSerializable(ARG_BUNDLE);
        View root = inflater.inflate(R.layout.ad_app_dialog, container, false);
        ((TextView) root.findViewById(R.id.ad_app_title_tv)).setText(bundle.title);
        LinearLayout list = (LinearLayout) root.findViewById(R.id.ad_app_list);
        for (final AdBean ad : bundle.ads) {
            View row = inflater.inflate(R.layout.ad_app_item, list, false);
            ((TextView) row.findViewById(R.id.item_name_tv)).setText(ad.title);
            row.findViewById(R.id.ad_app_download_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.setAdPos("app_dialog");
                    AdUtil.downloadApk(v.getContext(), ad.id, ad.target, ad.title, ad);
                    // Disabling the button stops a second tap from starting the same download
                    // again while the dialog is open.
                    v.setEnabled(false);
                }
            });
            list.addView(row);
        }
        root.findViewById(R.id.ad_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return root;
    }
}
