/*
 * Portrait wallpaper version of the detail bottom bar. It passes the bean's imgURL to the shared
 * constructor, so download, preview and set-as-wallpaper work the same way as for a WpBean.
 */
package com.ixdetro.picasso.view.wallpaper.portrait;

import android.content.Context;

import com.ixdetro.picasso.model.bean.wallpaper.portrait.PortraitWpBean;
import com.ixdetro.picasso.view.common.DetailActivity;
import com.ixdetro.picasso.view.wallpaper.WpDetailBottomBar;

/**
 * 竖屏壁纸详情底部:下载、设为壁纸
 */
public class PortraitWpDetailBottomBar extends WpDetailBottomBar {

    public PortraitWpDetailBottomBar(Context context, PortraitWpBean item,
                                     DetailActivity.DownloadFinishListener listener) {
        super(context, item, item.imgURL, listener);
    }
}
