/*
 * Binds one item's data onto an item view that already exists.
 */
package com.ixdetro.picasso.model.bean;

import android.content.Context;

/**
 * 把一项显示到它的item view上
 */
public interface ItemViewHolder<T> {
    void updateView(Context context, int position, T item);
}
