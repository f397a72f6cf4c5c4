/*
 * Adapts one ydt ad to DataRef. The text and image getters turn null fields into empty strings.
 * handleView and handleClick fire GET requests at ydt's tracking URLs, and a click also opens the
 * landing URL in a new task. For slots other than -1 it lazily builds its own template view, whose
 * click goes through handleClick, so both the template and a host layout report in the same way.
 */
package com.ixdetro.ad.ydt;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetro.ad.DataRef;
import com.ixdetro.ad.config.StringCallback;
import com.ixdetro.ad.utils.Logger;
import com.ixdetro.ad.ydt.entity.AdDataRef;
import com.ixdetro.util.DeviceUtil;
import com.ixdetro.util.GlideUtil;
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
     * Chooses the template shape in getExpressView; -1 turns the template off.
     */
    private final int mYdtType;
    /**
     * Built once and reused, so repeated getExpressView calls return the same view without adding
     * listeners again.
     */
    private LinearLayout mExpressView;

    /**
     * @param ydtType 广告位:1列表,2竖屏列表,3详情页,-1其它
     */
    public AdDataRefYdt(Context context, @NonNull AdDataRef adDataRef, int ydtType) {
        mContext = context;
        mAdDataRef = adDataRef;
        mYdtType = ydtType;
    }

    /**
     * 列表和详情页的ydt模板:广告图和标题,点击走handleClick;其它广告位没有
     */
    @Nullable
    @Override
    public View getExpressView() {
        // A null context also yields no view, so the caller has to render the ad itself.
        if (mExpressView == null && mYdtType != -1 && mContext != null) {
            // 详情页是横条,和它替代的GDT banner一样高:图的高度固定,标题在旁边
            boolean strip = mYdtType == 3;
            mExpressView = new LinearLayout(mContext);
            mExpressView.setOrientation(strip ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            if (strip) {
                mExpressView.setGravity(Gravity.CENTER_VERTICAL);
            }
            ImageView image = new ImageView(mContext);
            image.setAdjustViewBounds(true);
            mExpressView.addView(image, strip
                    ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DeviceUtil.dip2px(mContext, 40))
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            GlideUtil.loadImage(mContext, getImgUrl(), image);
            TextView title = new TextView(mContext);
            title.setText(getTitle());
            // Kept to one line only in the strip, so the title fits beside the fixed-height image.
            title.setSingleLine(strip);
            mExpressView.addView(title);
            mExpressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener covers the whole layout, so a tap on the image or the title
                    // both report and open the landing page.
                    handleClick(mExpressView);
                }
            });
        }
        return mExpressView;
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
        // Tracking is sent even when there is no landing URL; opening the page needs both the URL
        // and a context.
        if (!TextUtils.isEmpty(mAdDataRef.landingUrl) && mContext != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAdDataRef.landingUrl));
            // NEW_TASK lets a context that is not an activity start the viewer.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no app can handle the URL, startActivity throws; the error is logged, and the
            // click tracking has already been sent.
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
        // Returns ydt's own list when present; otherwise a new empty list, which makes report do
        // nothing.
        return mAdDataRef.impressionUrls == null ? super.getAnalysisShowUrls() : mAdDataRef.impressionUrls;
    }

    @NonNull
    @Override
    public List<String> getAnalysisClickUrls() {
        return mAdDataRef.clickUrls == null ? super.getAnalysisClickUrls() : mAdDataRef.clickUrls;
    }

    private void report(List<String> urls) {
        for (String url : urls) {
            // Fire and forget: each URL is a separate request, the response is ignored, and
            // exceptions are only logged by StringCallback.
            Kalle.get(url).perform(new StringCallback<String>(mContext) {
                @Override
                public void onResponse(SimpleResponse<String, String> response) {
                }
            });
        }
    }
}
