/*
 * Detail-page header for a wallpaper. Taps on the big image go to an OnClickImageListener, and
 * long presses go to its onDownload. The listener can be set after construction; until then both
 * gestures do nothing.
 */
package com.ixdetro.picasso.view.wallpaper;

import android.content.Context;
import android.view.View;

import com.ixdetro.picasso.model.bean.ItemBean;
import com.ixdetro.picasso.model.bean.wallpaper.WpBean;
import com.ixdetro.picasso.view.common.DetailHeaderView;

/**
 * 壁纸详情的头部:点大图预览,长按下载
 */
public class WpDetailHeader extends DetailHeaderView {
    private OnClickImageListener mListener;

    public interface OnClickImageListener {
        void onClick(View v);

        void onDownload();
    }

    public WpDetailHeader(Context context, WpBean item) {
        this(context, item, item.imgURL);
        // Only this constructor fills in user, time, description, tags and links; the protected
        // one leaves that to subclasses.
        updateInfo(item.user, item.time, item.desc, item.tags, item.links);
    }

    protected WpDetailHeader(Context context, ItemBean item, String imageURL) {
        super(context, item, imageURL);
        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(v);
                }
            }
        });
        mImageView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.onDownload();
                }
                // Returning true consumes the long press, even with no listener set, so no click
                // follows it.
                return true;
            }
        });
    }

    public void setOnClickImageListener(OnClickImageListener listener) {
        mListener = listener;
    }
}
