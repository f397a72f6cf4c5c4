/*
 * Screen showing one kind of content in the same list fragment the home page uses. The
 * ItemMetaInfo passed to launch supplies the title through tabNameResId and is also the fragment's
 * input.
 */
package com.ixdetro.picasso.view.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.androidesk.R;
import com.ixdetro.picasso.model.bean.ItemMetaInfo;
import com.ixdetro.picasso.view.GeneralActivity;
import com.ixdetro.picasso.view.MainFragment;

/**
 * 一类内容的页面(最新、最热……),和首页的一样
 */
public class ContentActivity extends GeneralActivity {
    private static final String EXTRA_META = "meta";

    public static void launch(Context context, ItemMetaInfo metaInfo) {
        start(context, new Intent(context, ContentActivity.class).putExtra(EXTRA_META, metaInfo));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_activity);
        ItemMetaInfo metaInfo = (ItemMetaInfo) getIntent().getSerializableExtra(EXTRA_META);
        initTitleBar(getString(metaInfo.tabNameResId));
        // The fragment manager restores the fragment itself after recreation, so adding it only on
        // a fresh start avoids a second copy stacked in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.list_container, MainFragment.newInstance(metaInfo, 0)).commit();
        }
    }
}
