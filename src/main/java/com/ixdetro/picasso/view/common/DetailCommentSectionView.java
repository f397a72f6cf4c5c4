/*
 * Adds a divider to the comment-section header, with switches for hiding the divider and the
 * add-comment view. The divider is looked up after the base class binds its own views. Both
 * switches therefore need the layout to be inflated first.
 */
package com.ixdetro.picasso.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.androidesk.R;

public class DetailCommentSectionView extends DetailHeaderInnerView {
    private View mDivView;

    public DetailCommentSectionView(Context context) {
        super(context);
    }

    public DetailCommentSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailCommentSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DetailCommentSectionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initView() {
        super.initView();
        // The divider is bound after super.initView(), so the base fields are already set when
        // this runs.
        mDivView = findViewById(R.id.section_view);
    }

    public void showDivView(boolean show) {
        if (show) {
            mDivView.setVisibility(View.VISIBLE);
        } else {
            // GONE also releases the divider's layout space, so the views below move up.
            mDivView.setVisibility(View.GONE);
        }
    }

    public void showCommentView(boolean show) {
        // Toggles the add-comment view that the base class bound and wired to the item listener.
        mCommentView.setVisibility(show ?View.VISIBLE:View.GONE);
    }
}
