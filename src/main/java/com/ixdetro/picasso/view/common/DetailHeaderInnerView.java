/*
 * A comment-section header whose title and icon switch between hot and new comments. It has an
 * add-comment view that forwards taps to an optional listener. Child views are bound in initView,
 * which runs from onFinishInflate and which subclasses extend. update and click forwarding
 * therefore need an XML-inflated layout. isUpdated reports whether update has run at least once.
 */
package com.ixdetro.picasso.view.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetro.util.DeviceUtil;
import com.androidesk.R;

public class DetailHeaderInnerView extends RelativeLayout {
    /**
     * Protected so subclasses can show or hide the add-comment view directly.
     */
    protected View mCommentView;
    /**
     * Set by the first update call and never cleared.
     */
    private boolean mUpdated;
    private TextView mTitleTv;
    private OnItemClickListener mListener;

    public DetailHeaderInnerView(Context context) {
        super(context);
    }

    public DetailHeaderInnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailHeaderInnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DetailHeaderInnerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initView();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Subclasses that override this must call super first, or mCommentView and the title stay
     * unbound.
     */
    protected void initView() {
        mTitleTv = (TextView) findViewById(R.id.comment_type);
        mCommentView = findViewById(R.id.add_comment_tv);
        mCommentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set before or after inflation;
                // with no listener, taps are ignored.
                if (mListener != null) {
                    mListener.onItemClick(v);
                }
            }
        });
    }

    public void update(boolean isHot) {
        mUpdated = true;
        // Defaults to the "new" icon and text; isHot swaps both together.
        int drawableId = R.drawable.comment_new;
        int stringId = R.string.comment_new;
        if (isHot) {
            drawableId = R.drawable.comment_hot;
            stringId = R.string.comment_hot;
        }
        mTitleTv.setText(getResources().getText(stringId));
        Drawable commentImg = getResources().getDrawable(drawableId);
        int dp = DeviceUtil.dip2px(getContext(), 20);
        // setCompoundDrawables draws only within the drawable's bounds, so they are set to a 20 dp
        // square first.
        commentImg.setBounds(0, 0, dp, dp);
        mTitleTv.setCompoundDrawables(commentImg, null, null, null);
    }

    public boolean isUpdated() {
        return mUpdated;
    }

    /**
     * Receives the add-comment view that was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(View view);
    }
}
