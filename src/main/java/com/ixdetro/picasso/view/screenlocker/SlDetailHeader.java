/*
 * Header for a screen-locker detail page, reusing LwDetailHeader with the item's thumbnail URL and
 * null as the fourth argument.
 */
package com.ixdetro.picasso.view.screenlocker;

import android.content.Context;

import com.ixdetro.picasso.model.bean.screenlocker.SlBean;
import com.ixdetro.picasso.view.livewallpaper.LwDetailHeader;

/**
 * 锁屏详情的头部,只有静态图
 */
public class SlDetailHeader extends LwDetailHeader {

    public SlDetailHeader(Context context, SlBean item) {
        super(context, item, item.thumbURL, null);
    }
}
