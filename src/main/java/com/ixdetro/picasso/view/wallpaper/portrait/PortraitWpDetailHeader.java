/*
 * Portrait wallpaper header with the same tap and long-press handling as WpDetailHeader. It passes
 * null for every info field to updateInfo.
 */
package com.ixdetro.picasso.view.wallpaper.portrait;

import android.content.Context;

import com.ixdetro.picasso.model.bean.wallpaper.portrait.PortraitWpBean;
import com.ixdetro.picasso.view.wallpaper.WpDetailHeader;

/**
 * 竖屏壁纸详情的头部,没有作者和描述
 */
public class PortraitWpDetailHeader extends WpDetailHeader {

    public PortraitWpDetailHeader(Context context, PortraitWpBean item) {
        super(context, item, item.imgURL);
        updateInfo(null, null, null, null, null);
    }
}
