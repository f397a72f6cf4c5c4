/*
 * Inflates the loading placeholder layout; with a null parent, layout_ attributes on the layout's
 * root are ignored, and the cast requires that root to be a LinearLayout.
 */
package com.ixdetro.picasso.model.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.androidesk.R;

/**
 * 加载中的占位view,里面的进度条是loading_progress
 */
public class LoadingViewManager {

    public static LinearLayout createSimpleLoadingView(Context context) {
        return (LinearLayout) LayoutInflater.from(context).inflate(R.layout.loading_view, null);
    }
}
