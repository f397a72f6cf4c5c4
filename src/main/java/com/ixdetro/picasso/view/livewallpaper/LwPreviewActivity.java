/*
 * Full-screen in-app preview of a live wallpaper. The bean travels serialized in the intent, its
 * name becomes the title, and its preview URL is loaded as an animated GIF.
 */
package com.ixdetro.picasso.view.livewallpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.androidesk.R;
import com.ixdetro.picasso.model.bean.livewallpaper.LwBean;
import com.ixdetro.picasso.view.GeneralActivity;
import com.ixdetro.util.GlideUtil;

/**
 * 在应用里全屏预览动态壁纸
 */
public class LwPreviewActivity extends GeneralActivity {
    private static final String EXTRA_ITEM = "item";

    public static void launch(Context context, String id, LwBean item) {
        start(context, new Intent(context, LwPreviewActivity.class).putExtra(EXTRA_ITEM, item));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lw_preview_activity);
        // Requires the item extra set by launch; the code uses it without a null check.
        LwBean item = (LwBean) getIntent().getSerializableExtra(EXTRA_ITEM);
        initTitleBar(item.name);
        GlideUtil.loadImageAsGif(this, item.previewURL, (ImageView) findViewById(R.id.lw_preview_img));
    }
}
