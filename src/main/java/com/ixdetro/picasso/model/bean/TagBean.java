/*
 * Fills a flow layout with one clickable text view per tag, and each view opens a keyword search
 * for its tag.
 */
package com.ixdetro.picasso.model.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.androidesk.R;
import com.ixdetro.picasso.view.common.KeywordActivity;
import com.ixdetro.view.layout.FlowLayout;

import java.util.ArrayList;

/**
 * 详情里的标签,点一个搜这个关键字
 */
public class TagBean {

    /**
     * @param flowsType 1为详情页的样式,其它为普通样式
     */
    public static void createTagLayout(Context context, int flowsType, FlowLayout flow, ArrayList<String> tags) {
        // Clearing first means a repeated call replaces the tags instead of appending to them.
        flow.removeAllViews();
        for (final String tag : tags) {
            // Inflated with attachToRoot false, so the view gets the flow's layout params and is
            // added explicitly below.
            TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.flow_item, flow, false);
            // For example, the tag sky shows as #sky when flowsType is 1 and as sky otherwise.
            view.setText(flowsType == 1 ? "#" + tag : tag);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loop variable is final, so each listener captures its own tag.
                    KeywordActivity.launch(v.getContext(), tag);
                }
            });
            flow.addView(view);
        }
    }
}
