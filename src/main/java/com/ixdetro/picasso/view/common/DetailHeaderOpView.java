/*
 * Operation row in the detail header. It wires only the comment button itself, passing clicks to
 * the OnClickMenuListener when one is set. It exposes the favourite view so DetailHeaderView can
 * handle favouring.
 */
package com.ixdetro.picasso.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidesk.R;

/**
 * 详情头部的操作行:收藏、评论
 */
public class DetailHeaderOpView extends LinearLayout {
    private DetailHeaderView.OnClickMenuListener mListener;

    public DetailHeaderOpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Wired in onFinishInflate because the child views exist only once inflation of this
        // layout is complete.
        findViewById(R.id.detail_op_comment).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, comment clicks do nothing.
                if (mListener != null) {
                    mListener.onCommentClick(v);
                }
            }
        });
    }

    public void setOnItemClickListener(DetailHeaderView.OnClickMenuListener listener) {
        mListener = listener;
    }

    public DetailHeaderView.OnClickMenuListener getOnItemClickListener() {
        return mListener;
    }

    public TextView getFavView() {
        return (TextView) findViewById(R.id.detail_op_fav);
    }
}
