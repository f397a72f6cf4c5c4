/*
 * Detail header for a live wallpaper that swaps its image between an animated preview and the
 * static thumbnail. The parent is given the thumbnail URL; the owner calls setUserVisible(true) or
 * updateData when the page becomes current, and stop when it leaves. Image taps go to the
 * registered listener, if any.
 */
package com.ixdetro.picasso.view.livewallpaper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ixdetro.picasso.model.bean.ItemBean;
import com.ixdetro.picasso.model.bean.livewallpaper.LwBean;
import com.ixdetro.picasso.view.common.DetailHeaderView;
import com.ixdetro.util.GlideUtil;

/**
 * 动态壁纸详情的头部:停在这一页时播放动态预览,翻页时回到静态图;点击预览
 */
public class LwDetailHeader extends DetailHeaderView {
    private final String mThumbURL;
    private final String mPreviewURL;
    private OnLwHeaderClickListener mListener;

    public interface OnLwHeaderClickListener {
        void onLwHeaderClick(View view);
    }

    public LwDetailHeader(Context context, LwBean item) {
        // Takes the thumbnail and preview URLs from the bean; the protected constructor lets
        // subclasses supply them from another ItemBean.
        this(context, item, item.thumbURL, item.previewURL);
    }

    protected LwDetailHeader(Context context, ItemBean item, String thumbURL, String previewURL) {
        super(context, item, thumbURL);
        mThumbURL = thumbURL;
        mPreviewURL = previewURL;
        updateInfo(null, null, null, null, null);
        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLwHeaderClick(v);
                }
            }
        });
    }

    public void setLwHeaderClickListener(OnLwHeaderClickListener listener) {
        mListener = listener;
    }

    public void setUserVisible(boolean visible) {
        // Passing false does nothing; callers must call stop to return to the static image.
        if (visible) {
            updateData();
        }
    }

    /**
     * 播放动态预览
     */
    public void updateData() {
        // With no preview URL the static thumbnail stays in place.
        if (!TextUtils.isEmpty(mPreviewURL)) {
            GlideUtil.loadImageAsGif(getContext(), mPreviewURL, mImageView);
        }
    }

    /**
     * 停下预览,显示静态图
     */
    public void stop() {
        GlideUtil.loadImage(getContext(), mThumbURL, mImageView);
    }
}
