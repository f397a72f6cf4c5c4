/*
 * Set of "mine" entries whose direct children all send taps to onClick. The login hint opens
 * UserLoginActivity. Every other entry is forwarded, by view id, to the matching
 * OnItemClickListener method.
 */
package com.ixdetro.picasso.view.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.androidesk.R;

/**
 * "我的"入口:消息、收藏、上传、关注、下载、会员
 */
public class UserMineView extends LinearLayout implements View.OnClickListener {
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onMsgClick(View view);

        void onFavClick(View view);

        void onUploadClick(View view);

        void onShareClick(View view);

        void onDownloadClick(View view);

        void onVipNoticeClick(View view);

        void onVipFaqClick(View view);
    }

    public UserMineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.user_mine_view, this);
        // Only direct children of the inflated layout are wired, so each entry must sit at the top
        // level.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
    }

    /** 登录面板在别处时,不再显示这里的登录提示 */
    public void hideLoginView() {
        // Once gone, the login hint can no longer be tapped.
        findViewById(R.id.user_mine_login_tv).setVisibility(GONE);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Checked before the listener test, so the login hint works even when no listener has been
        // set.
        if (id == R.id.user_mine_login_tv) {
            UserLoginActivity.launch(v.getContext());
        } else if (mListener == null) {
            // All other taps are dropped when no listener is set.
            return;
        } else if (id == R.id.user_mine_msg_tv) {
            mListener.onMsgClick(v);
        } else if (id == R.id.user_mine_fav_tv) {
            mListener.onFavClick(v);
        } else if (id == R.id.user_mine_upload_tv) {
            mListener.onUploadClick(v);
        } else if (id == R.id.user_mine_share_tv) {
            mListener.onShareClick(v);
        } else if (id == R.id.user_mine_download_tv) {
            mListener.onDownloadClick(v);
        } else if (id == R.id.user_mine_vip_notice_tv) {
            mListener.onVipNoticeClick(v);
        } else if (id == R.id.user_mine_vip_faq_tv) {
            mListener.onVipFaqClick(v);
        }
    }
}
