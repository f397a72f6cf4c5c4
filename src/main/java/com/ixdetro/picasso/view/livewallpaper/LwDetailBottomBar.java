/*
 * Bottom bar for a live wallpaper detail page, reusing the shared detail bar layout with the
 * download button hidden and the apply button relabeled as preview. A tap and a direct previewLw
 * call both open the transfer preview dialog for the item given at construction.
 */
package com.ixdetro.picasso.view.livewallpaper;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.androidesk.R;
import com.ixdetro.picasso.model.bean.livewallpaper.LwBean;
import com.ixdetro.picasso.util.LwTransferUtil;

/**
 * 动态壁纸详情底部:预览(可能转到动态壁纸应用)
 */
public class LwDetailBottomBar extends LinearLayout {
    private final LwBean mItem;
    private final Button mButton;

    public LwDetailBottomBar(Context context, LwBean item) {
        super(context);
        mItem = item;
        inflate(context, R.layout.detail_bottom_bar, this);
        findViewById(R.id.detail_bar_download).setVisibility(GONE);
        mButton = (Button) findViewById(R.id.detail_bar_apply);
        mButton.setText(R.string.preview_lw);
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                previewLw();
            }
        });
    }

    public void previewLw() {
        LwTransferUtil.showTransferLivePreDialog(getContext(), mItem);
    }

    public void refreshBtn() {
        // Only makes the button visible; its text and listener stay unchanged.
        mButton.setVisibility(VISIBLE);
    }
}
