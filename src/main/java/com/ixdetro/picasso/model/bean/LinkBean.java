/*
 * A named web link read from JSON, and a helper that shows a list of links as tags in a
 * FlowLayout, each opening WebActivity on tap.
 */
package com.ixdetro.picasso.model.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.androidesk.R;
import com.ixdetro.picasso.view.common.web.WebActivity;
import com.ixdetro.view.layout.FlowLayout;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 详情里的一个链接
 */
public class LinkBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String url;

    public static LinkBean readJson(JSONObject object) {
        LinkBean bean = new LinkBean();
        bean.name = object.optString("name");
        bean.url = object.optString("url");
        return bean;
    }

    /**
     * 每个链接一个标签,点开网页
     */
    public static void createLinkLayout(Context context, FlowLayout flow, ArrayList<LinkBean> links) {
        // Existing tags are removed first, so repeated calls replace rather than append.
        flow.removeAllViews();
        for (final LinkBean link : links) {
            // Inflated with the flow as parent but not attached, so the flow's layout params apply
            // before addView.
            TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.flow_item, flow, false);
            view.setText(link.name);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures its own final link, so every tag opens its own url.
                    WebActivity.launch(v.getContext(), link.url);
                }
            });
            flow.addView(view);
        }
    }
}
