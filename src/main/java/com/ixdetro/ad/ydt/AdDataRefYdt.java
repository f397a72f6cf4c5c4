package com.ixdetro.ad.ydt;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixdetro.ad.DataRef;
import com.ixdetro.ad.config.StringCallback;
import com.ixdetro.ad.utils.Logger;
import com.ixdetro.ad.ydt.entity.AdDataRef;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.util.List;

/**
 * ydt广告转成DataRef;曝光和点击上报ydt给的地址,点击后打开落地页
 */
public class AdDataRefYdt extends DataRef {

    private final Context mContext;
    private final AdDataRef mAdDataRef;

    /**
     * @param ydtType 广告位:1列表,2竖屏列表,3详情页,-1其它
     */
    public AdDataRefYdt(Context context, @NonNull AdDataRef adDataRef, int ydtType) {
        mContext = context;
        mAdDataRef = adDataRef;
    }

    @NonNull
    @Override
    public String getTitle() {
        return mAdDataRef.title == null ? "" : mAdDataRef.title;
    }

    @NonNull
    @Override
    public String getSubTitle() {
        return mAdDataRef.desc == null ? "" : mAdDataRef.desc;
    }

    @NonNull
    @Override
    public String getImgUrl() {
        return mAdDataRef.image == null ? "" : mAdDataRef.image;
    }

    @NonNull
    @Override
    public String getLogoUrl() {
        return mAdDataRef.icon == null ? "" : mAdDataRef.icon;
    }

    @Override
    public boolean isApp() {
        return mAdDataRef.isApp;
    }

    @NonNull
    @Override
    public String getPlatform() {
        return "ydt";
    }

    @NonNull
    @Override
    public String getPkgName() {
        return mAdDataRef.packageName == null ? "" : mAdDataRef.packageName;
    }

    @Override
    public void handleView(@NonNull ViewGroup nativeAdView) {
        report(getAnalysisShowUrls());
    }

    @Override
    public void handleClick(@NonNull ViewGroup nativeAdView) {
        report(getAnalysisClickUrls());
        if (!TextUtils.isEmpty(mAdDataRef.landingUrl) && mContext != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAdDataRef.landingUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                mContext.startActivity(intent);
            } catch (Exception e) {
                Logger.e("ydt landing page failed:" + e);
            }
        }
    }

    @NonNull
    @Override
    public List<String> getAnalysisShowUrls() {
        return mAdDataRef.impressionUrls == null ? super.getAnalysisShowUrls() : mAdDataRef.impressionUrls;
    }

    @NonNull
    @Override
    public List<String> getAnalysisClickUrls() {
        return mAdDataRef.clickUrls == null ? super.getAnalysisClickUrls() : mAdDataRef.clickUrls;
    }

    private void report(List<String> urls) {
        for (String url : urls) {
            Kalle.get(url).perform(new StringCallback<String>(mContext) {
                @Override
                public void onResponse(SimpleResponse<String, String> response) {
                }
            });
        }
    }
}
