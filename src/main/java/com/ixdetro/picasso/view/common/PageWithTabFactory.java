package com.ixdetro.picasso.view.common;

import android.content.Context;
import android.view.View;

/**
 * 一页内容和它的标签
 */
public interface PageWithTabFactory {
    View createTab(Context context);

    /**
     * LocalPage returns an empty-state view here instead of a list.
     */
    View createPage(Context context);
}
