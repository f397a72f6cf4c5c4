/*
 * Section listing related albums and subjects for a detail page. setItem rebuilds the list on each
 * call: albums first, then subjects, each drawn by its own ItemMetaInfo, given a fixed row height,
 * and opening its url in WebActivity when tapped. The more button opens ContentActivity for the
 * metaInfo that was passed in.
 */
package com.ixdetro.picasso.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.androidesk.R;
import com.ixdetro.picasso.model.bean.AlbumBean;
import com.ixdetro.picasso.model.bean.ItemBean;
import com.ixdetro.picasso.model.bean.ItemMetaInfo;
import com.ixdetro.picasso.model.bean.SubjectBean;
import com.ixdetro.picasso.view.common.web.WebActivity;
import com.ixdetro.util.DeviceUtil;

import java.util.ArrayList;

/**
 * 详情里的相关专辑和专题,点开它们的网页;"更多"打开这类内容
 */
public class DetailRelevantLayout extends LinearLayout {

    public DetailRelevantLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItem(final ItemMetaInfo metaInfo, ArrayList<AlbumBean> albums, ArrayList<SubjectBean> subjects) {
        findViewById(R.id.dr_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentActivity.launch(v.getContext(), metaInfo);
            }
        });
        LinearLayout list = (LinearLayout) findViewById(R.id.dr_list);
        // Clearing first keeps repeated setItem calls from stacking old rows under new ones.
        list.removeAllViews();
        ArrayList<ItemBean> items = new ArrayList<ItemBean>(albums);
        items.addAll(subjects);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < items.size(); i++) {
            ItemBean item = items.get(i);
            // The index i runs across both lists, so the first subject gets the index after the
            // last album.
            View cell = item.metaInfo().createItemView(inflater, i, item);
            item.metaInfo().createItemViewHolder(cell, i, item).updateView(getContext(), i, item);
            // Anything that is not an AlbumBean is cast to SubjectBean, so the combined list must
            // hold only these two types.
            final String url = item instanceof AlbumBean ? ((AlbumBean) item).url : ((SubjectBean) item).url;
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebActivity.launch(v.getContext(), url);
                }
            });
            // Each row is 140 dp high, converted to pixels for the screen's density.
            list.addView(cell, new LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(getContext(), 140)));
        }
    }
}
