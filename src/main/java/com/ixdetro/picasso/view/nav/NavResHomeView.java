/*
 * Builds a home navigation panel of five tappable labels: two wallpaper categories, live
 * wallpaper, ringtone and avatar. When inflation finishes, the two category beans are loaded
 * first, each from its serialized cache file or else from built-in defaults. Only then are the
 * child views looked up, given icons and labelled, because the two category labels read the beans'
 * names. Each tap records analytics events and opens the matching screen, and the two category
 * entries pass along the bean chosen at startup.
 */
package com.ixdetro.picasso.view.nav;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetro.picasso.model.bean.CategoryBean;
import com.ixdetro.picasso.model.bean.avatar.AvatarBean;
import com.ixdetro.picasso.model.bean.livewallpaper.LwBean;
import com.ixdetro.picasso.model.bean.wallpaper.WpBean;
import com.ixdetro.picasso.util.AnalysisUtil;
import com.ixdetro.picasso.util.UmengAnaUtil;
import com.ixdetro.picasso.util.UrlUtil;
import com.ixdetro.picasso.view.common.ContentActivity;
import com.ixdetro.picasso.view.common.HomeCategoryActivity;
import com.ixdetro.picasso.view.common.web.WebActivity;
import com.ixdetro.util.DeviceUtil;
import com.ixdetro.util.FileUtil;
import com.ixdetro.util.LogUtil;
import com.androidesk.R;

public class NavResHomeView extends LinearLayout implements View.OnClickListener {

    private static final String tag = NavResHomeView.class.getSimpleName();

    /**
     * Names of the cache files read through FileUtil.unSerializableFromFile; a bean cached under
     * any other name is not found here, and the defaults in initCateBean are used instead.
     */
    public static final String CATE_FILE_GIRL = "cate_wp_girl";
    public static final String CATE_FILE_ANIMATION = "cate_wp_animation";

    /**
     * Category ids written into the default beans only when the matching cache file yields
     * nothing.
     */
    public static final String CATE_ID_GIRL = "4e4d610cdf714d2966000000";
    public static final String CATE_ID_ANIMATION = "4e4d610cdf714d2966000003";

    private TextView mResGirlTv;
    private TextView mResAnimationTv;
    private TextView mResLwTv;
    private TextView mResRtTv;
    private TextView mResAvatarTv;

    /**
     * Assigned once in initCateBean and non-null from then on, since a missing cache is replaced
     * by a default; onClick hands them to HomeCategoryActivity.
     */
    private CategoryBean mGirlBean;
    private CategoryBean mAnimationBean;

    public NavResHomeView(Context context) {
        super(context);
    }

    public NavResHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public NavResHomeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must come before initView, which reads mGirlBean.name and mAnimationBean.name for the
        // label text.
        initCateBean();
        initView();
    }

    private void initView() {
        mResGirlTv = (TextView) findViewById(R.id.nav_girl_res_home_tv);
        mResAnimationTv = (TextView) findViewById(R.id.nav_animation_res_home_tv);
        mResLwTv = (TextView) findViewById(R.id.nav_lw_res_home_tv);
        mResRtTv = (TextView) findViewById(R.id.nav_rt_res_home_tv);
        mResAvatarTv = (TextView) findViewById(R.id.nav_avatar_res_home_tv);

        mResGirlTv.setOnClickListener(this);
        mResAnimationTv.setOnClickListener(this);
        mResLwTv.setOnClickListener(this);
        mResRtTv.setOnClickListener(this);
        mResAvatarTv.setOnClickListener(this);

        setIcon(mResGirlTv, R.drawable.nav_res_girl_new);
        setIcon(mResAnimationTv, R.drawable.nav_res_animation_new);
        setIcon(mResLwTv, R.drawable.nav_res_lwsl_new);
        setIcon(mResRtTv, R.drawable.nav_res_rt_new);
        setIcon(mResAvatarTv, R.drawable.nav_res_avatar_new);

        // The "" + prefix means a null name shows as the text "null" rather than passing null to
        // setText.
        mResGirlTv.setText("" + mGirlBean.name);
        mResAnimationTv.setText("" + mAnimationBean.name);
    }

    private void initCateBean() {
        LogUtil.i(tag, "init cate bean start time === " + System.currentTimeMillis());

        // Use the cached category if present, otherwise fall back to built-in defaults
        CategoryBean girlBean = (CategoryBean) FileUtil.unSerializableFromFile(getContext(), CATE_FILE_GIRL);
        LogUtil.i(tag, "girl bean in cache == " + girlBean);
        // Fallback bean: the fixed id, a display name, type 1, a thumbnail address and the
        // wallpaper meta info; it is only used in memory and is not written back to the cache
        // here.
        if (girlBean == null) {
            girlBean = new CategoryBean();
            girlBean.id = CATE_ID_GIRL;
            girlBean.name = "美女";
            girlBean.type = 1;
            girlBean.thumbURL = "http://img.wallpaper-site.example/598593dae7bce77a72eb3f52?imageMogr2/thumbnail/!640x480r/gravity/Center/crop/640x480";
            girlBean.contentMetaInfo = WpBean.getMetaInfo();
        }
        mGirlBean = girlBean;

        CategoryBean animationBean = (CategoryBean) FileUtil.unSerializableFromFile(getContext(), CATE_FILE_ANIMATION);
        LogUtil.i(tag, "animation bean in cache == " + animationBean);
        if (animationBean == null) {
            animationBean = new CategoryBean();
            animationBean.id = CATE_ID_ANIMATION;
            animationBean.name = "动漫";
            animationBean.type = 1;
            animationBean.thumbURL = "http://img.wallpaper-site.example/59895d4ce7bce76b94272cff?imageMogr2/thumbnail/!640x480r/gravity/Center/crop/640x480";
            animationBean.contentMetaInfo = WpBean.getMetaInfo();
        }
        mAnimationBean = animationBean;

        LogUtil.i(tag, "init cate bean end time === " + System.currentTimeMillis());
    }

    /**
     * Scales the drawable to a 40dp square and puts it above the text; setBounds is required
     * because setCompoundDrawables draws with the drawable's current bounds, and without them the
     * icon would not show.
     */
    private void setIcon(TextView textview, int resId) {
        Drawable drawable = textview.getResources().getDrawable(resId);
        int size = DeviceUtil.dip2px(textview.getContext(), 40.0F);
        drawable.setBounds(0, 0, size, size);
        textview.setCompoundDrawables(null, drawable, null, null);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped label; ids that are not one of the five labels fall
        // through to default and do nothing.
        switch (v.getId()) {
            case R.id.nav_lw_res_home_tv:
                AnalysisUtil.event("res_home_op", "livewallpaper");
                UmengAnaUtil.anaNav(v.getContext(), "res_home_lw");
                ContentActivity.launch(v.getContext(), LwBean.getMetaInfo());
                break;
            case R.id.nav_rt_res_home_tv:
                AnalysisUtil.event("res_home_op", "ringtone");
                UmengAnaUtil.anaNav(v.getContext(), "res_home_rt");
                // The ringtone entry opens a web page at UrlUtil.getRingUrl() instead of a native
                // content screen.
                WebActivity.launch(v.getContext(), UrlUtil.getRingUrl(), true);
                break;
            case R.id.nav_avatar_res_home_tv:
                AnalysisUtil.event("wp_home_op", "wp_home_avatar");
                UmengAnaUtil.anaNav(v.getContext(), "wp_home_avatar");
                ContentActivity.launch(getContext(), AvatarBean.getMetaInfo());
                break;
            // The two category entries open HomeCategoryActivity with the bean picked in
            // initCateBean, cached or default, plus the wallpaper meta info.
            case R.id.nav_girl_res_home_tv:
                AnalysisUtil.event("res_home_op", "girl");
                UmengAnaUtil.anaNav(v.getContext(), "res_home_girl");
                HomeCategoryActivity.launchActivity(v.getContext(), mGirlBean, WpBean.getMetaInfo());
                break;
            case R.id.nav_animation_res_home_tv:
                AnalysisUtil.event("res_home_op", "animation");
                UmengAnaUtil.anaNav(v.getContext(), "res_home_animation");
                HomeCategoryActivity.launchActivity(v.getContext(), mAnimationBean, WpBean.getMetaInfo());
                break;
            default:
                break;
        }
    }
}
