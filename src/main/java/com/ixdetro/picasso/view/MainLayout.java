/*
 * Root of a content page: a LinearLayout fixed to vertical.
 */
package com.ixdetro.picasso.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 内容页的根布局:标签栏在上,页面在下
 */
public class MainLayout extends LinearLayout {

    public MainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so it overrides any orientation given in XML.
        setOrientation(VERTICAL);
    }
}
