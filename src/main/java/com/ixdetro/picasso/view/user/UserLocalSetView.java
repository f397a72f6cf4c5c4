/*
 * Set of settings entries that forwards each tap, chosen by view id, to one OnItemClickListener
 * method. The locker entry also shows whether the locker is on, which refresh reads from SlPrefs.
 */
package com.ixdetro.picasso.view.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidesk.R;
import com.ixdetro.picasso.view.screenlocker.SlPrefs;

/**
 * 设置入口:壁纸、视频壁纸、锁屏(带开关状态)、反馈、其它
 */
public class UserLocalSetView extends LinearLayout implements View.OnClickListener {
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onWpSetCLick(View view);

        void onVideoWpSetCLick(View view);

        void onSlSetClick(View view);

        void onFbSetClick(View view);

        void onOtherSetClick(View view);
    }

    public UserLocalSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.user_local_set_view, this);
        // Only direct children get the listener, so each entry must be a top-level view in
        // user_local_set_view or its taps never reach onClick.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
        // Runs once here; after the locker setting changes elsewhere, refresh must be called again
        // for the text to update.
        refresh();
    }

    /** 锁屏一项显示当前开关 */
    public void refresh() {
        Context context = getContext();
        ((TextView) findViewById(R.id.user_set_locker_tv)).setText(context.getString(R.string.set_locker_state,
                context.getString(SlPrefs.isLockerEnabled(context) ? R.string.state_on : R.string.state_off)));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped until a listener is set.
        if (mListener == null) {
            return;
        }
        // A child whose id is none of the five below does nothing.
        int id = v.getId();
        if (id == R.id.user_set_wp_tv) {
            mListener.onWpSetCLick(v);
        } else if (id == R.id.user_set_videowp_tv) {
            mListener.onVideoWpSetCLick(v);
        } else if (id == R.id.user_set_locker_tv) {
            mListener.onSlSetClick(v);
        } else if (id == R.id.user_set_feedback_tv) {
            mListener.onFbSetClick(v);
        } else if (id == R.id.user_set_other_tv) {
            mListener.onOtherSetClick(v);
        }
    }
}
