/*
 * Shows a detail header's description text, a flow of tags and a flow of links, and hides each
 * part that has no data. Child views are bound in onFinishInflate, so setData works only on an
 * XML-inflated instance. setData stores its arguments and redraws all three parts in one pass. The
 * tag and link sections each toggle a separator line together with their content.
 */
package com.ixdetro.picasso.view.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetro.picasso.model.bean.LinkBean;
import com.ixdetro.picasso.model.bean.TagBean;
import com.ixdetro.util.DeviceUtil;
import com.ixdetro.view.layout.FlowLayout;
import com.androidesk.R;

import java.util.ArrayList;

public class DetailHeadDescFlows extends LinearLayout {
    private static final int TAGFLOW_DEFAULT_LINE = 1;
    private static final int DESC_DEFAULT_LINE = 2;
    private String mDescTxt;
    /**
     * Passed unchanged to TagBean.createTagLayout to pick how tags are built.
     */
    private int mFlowsType;
    private ArrayList<String> mTags;
    private ArrayList<LinkBean> mLinkBeans;
    private TextView mDesc;
    private LinearLayout mLinkLay;
    private FlowLayout mTagFlowLay;
    private FlowLayout mLinkFlowLay;

    /**
     * Only the XML constructor exists, so this view is always created through layout inflation.
     */
    public DetailHeadDescFlows(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initView();
    }

    public void setData(int flowsType, String desc, ArrayList<String> tags,
                        ArrayList<LinkBean> linkBeans) {
        mFlowsType = flowsType;
        mDescTxt = desc;
        mTags = tags;
        mLinkBeans = linkBeans;

        // Every call redraws all three sections from the newly stored values, not just the ones
        // that changed.
        updateData();
    }

    private void updateData() {
        // An empty description hides mDesc, through the else below; the inner empty check never
        // passes.
        if (!TextUtils.isEmpty(mDescTxt)) {
            mDesc.setVisibility(VISIBLE);
            if(TextUtils.isEmpty(mDescTxt)) {
                mDesc.setVisibility(GONE);
            } else {
                mDesc.setVisibility(VISIBLE);
                mDesc.setText(String.format("%s", mDescTxt));
            }
        } else {
            mDesc.setVisibility(GONE);
        }

        // A null list and an empty list both hide the tag section and its separator.
        if (mTags == null || mTags.size() == 0) {
            findViewById(R.id.dtag_lay_line).setVisibility(GONE);
            mTagFlowLay.setVisibility(GONE);
        } else {
            findViewById(R.id.dtag_lay_line).setVisibility(VISIBLE);
            mTagFlowLay.setVisibility(VISIBLE);
            TagBean.createTagLayout(getContext(), mFlowsType, mTagFlowLay, mTags);
        }

        if (mLinkBeans == null || mLinkBeans.size() == 0) {
            findViewById(R.id.durl_lay_line).setVisibility(GONE);
            // The link section hides its whole container, while the tag section hides only the
            // flow layout itself.
            mLinkLay.setVisibility(GONE);
        } else {
            findViewById(R.id.durl_lay_line).setVisibility(VISIBLE);
            mLinkLay.setVisibility(VISIBLE);
            // Links are built into the inner flow layout, while visibility is set on the container
            // that wraps it.
            LinkBean.createLinkLayout(getContext(), mLinkFlowLay, mLinkBeans);
        }
    }

    private void initView() {
        mDesc = (TextView) findViewById(R.id.ddesc);
        mTagFlowLay = (FlowLayout) findViewById(R.id.dtag_content);
        mLinkLay = (LinearLayout) findViewById(R.id.durl_lay);
        mLinkFlowLay = (FlowLayout) findViewById(R.id.durl_content);
        // Spacing is given in dp and converted to pixels for the current density: 5 dp between
        // rows and 10 dp between items.
        mTagFlowLay.setVerticalSpacing(DeviceUtil.dip2px(getContext(), 5));
        mTagFlowLay.setHorizontalSpacing(DeviceUtil.dip2px(getContext(), 10));
        mLinkFlowLay.setVerticalSpacing(DeviceUtil.dip2px(getContext(), 5));
        mLinkFlowLay.setHorizontalSpacing(DeviceUtil.dip2px(getContext(), 10));
    }

}
