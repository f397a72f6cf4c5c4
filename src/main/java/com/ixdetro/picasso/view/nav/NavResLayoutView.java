/*
 * Shows four resource-type entries: wallpaper, live wallpaper, screen locker and ringtone. Each
 * entry gets a 40dp icon above its text, and a tap opens ContentActivity with that type's meta
 * info. The view keeps no state, and all setup happens in initView once inflation has finished.
 */
package com.ixdetro.picasso.view.nav;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetro.picasso.model.bean.livewallpaper.LwBean;
import com.ixdetro.picasso.model.bean.ringtone.RtBean;
import com.ixdetro.picasso.model.bean.screenlocker.SlBean;
import com.ixdetro.picasso.model.bean.wallpaper.WpBean;
import com.ixdetro.picasso.view.common.ContentActivity;
import com.ixdetro.util.DeviceUtil;
import com.androidesk.R;

public class NavResLayoutView extends LinearLayout {

    public NavResLayoutView(Context context) {
        super(context);
    }

    public NavResLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavResLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * Public, so it can be called again; a repeat call looks up the views again and replaces each
     * click listener, because setOnClickListener keeps just one listener.
     */
    public void initView() {
        TextView wpTv = (TextView) findViewById(R.id.loading_wp_tv);
        TextView lwTv = (TextView) findViewById(R.id.loading_lw_tv);
        TextView slTv = (TextView) findViewById(R.id.loading_sl_tv);
        TextView rtTv = (TextView) findViewById(R.id.loading_rt_tv);

        setIcon(wpTv, R.drawable.nav_res_wp);
        setIcon(lwTv, R.drawable.nav_res_lw);
        setIcon(slTv, R.drawable.nav_res_sl);
        setIcon(rtTv, R.drawable.nav_res_rt);

        // Each listener launches with the tapped view's own context and that resource type's meta
        // info.
        wpTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                ContentActivity.launch(view.getContext(), WpBean.getMetaInfo());
            }
        });

        lwTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                ContentActivity.launch(view.getContext(), LwBean.getMetaInfo());
            }
        });

        slTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                ContentActivity.launch(view.getContext(), SlBean.getMetaInfo());
            }
        });

        rtTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                ContentActivity.launch(view.getContext(), RtBean.getMetaInfo());
            }
        });
    }

    /**
     * Same sizing as used elsewhere: bounds are set to a 40dp square before setCompoundDrawables,
     * which draws with the bounds already set.
     */
    private static void setIcon(TextView textview, int resId) {
        Drawable drawable = textview.getResources().getDrawable(resId);
        int size = DeviceUtil.dip2px(textview.getContext(), 40.0F);
        drawable.setBounds(0, 0, size, size);
        textview.setCompoundDrawables(null, drawable, null, null);
    }
}
