/*
 * Callback for pushing an item's favourite state into a view.
 */
package com.ixdetro.picasso.view.common;

/**
 * 详情页取到这一项是否已收藏时通知
 */
public interface FavUpdateListener {
    void updateFav(boolean isFavor);
}
