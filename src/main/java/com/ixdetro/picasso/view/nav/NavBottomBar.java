/*
 * Bottom navigation bar with six tab views, one per NavType. Every tab click runs onClick, which
 * marks only the clicked tab selected and then calls the listener method for that tab.
 * performClickNav routes a switch made from code through the same path, so selection and callback
 * stay in step.
 */
package com.ixdetro.picasso.view.nav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.androidesk.R;
import com.ixdetro.picasso.model.manager.SkinManager;

/**
 * 底部导航:首页、竖屏、广场、视频、发现、我的
 */
public class NavBottomBar extends LinearLayout implements View.OnClickListener {

    /**
     * Each constant maps to its tab view id, and values() drives both click registration and
     * selection updates.
     */
    public enum NavType {
        HOME(R.id.nav_home_tv), PORTRAIT(R.id.nav_portrait_tv), THREE(R.id.nav_three_tv),
        FOUR(R.id.nav_four_tv), DISCOVER(R.id.nav_discover_tv), PERSON(R.id.nav_person_tv);

        final int viewId;

        NavType(int viewId) {
            this.viewId = viewId;
        }
    }

    public interface OnItemClickListener {
        void onHomeClick(View v);

        void onPortraitClick(View v);

        void onThreeClick(View v);

        void onFourClick(View v);

        void onDiscoverClick(View v);

        void onPersonClick(View v);
    }

    private OnItemClickListener mListener;

    public NavBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.nav_bottom_bar, this);
        for (NavType type : NavType.values()) {
            findViewById(type.viewId).setOnClickListener(this);
        }
        // A null skin color keeps the layout's own background.
        Integer skinColor = SkinManager.getNavBarColor();
        if (skinColor != null) {
            setBackgroundColor(skinColor);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 像用户点击一样切到这一项
     */
    public void performClickNav(NavType type) {
        // Goes through performClick, so the tab is selected and the listener called exactly as for
        // a real tap.
        findViewById(type.viewId).performClick();
    }

    @Override
    public void onClick(View v) {
        // For example, a tap on the DISCOVER tab selects it and clears the selection on the other
        // five.
        for (NavType type : NavType.values()) {
            findViewById(type.viewId).setSelected(type.viewId == v.getId());
        }
        // Selection is updated before this check, so tabs still highlight with no listener set.
        if (mListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.nav_home_tv) {
            mListener.onHomeClick(v);
        } else if (id == R.id.nav_portrait_tv) {
            mListener.onPortraitClick(v);
        } else if (id == R.id.nav_three_tv) {
            mListener.onThreeClick(v);
        } else if (id == R.id.nav_four_tv) {
            mListener.onFourClick(v);
        } else if (id == R.id.nav_discover_tv) {
            mListener.onDiscoverClick(v);
        } else if (id == R.id.nav_person_tv) {
            mListener.onPersonClick(v);
        }
    }
}
