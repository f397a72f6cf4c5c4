/*
 * Screen listing the items of one category. The launch helper carries the category id, name and
 * metaInfo in the intent. onCreate shows the name as the title and points a code-built
 * ItemListView at the category URL that UrlUtil forms from the module and id.
 */
package com.ixdetro.picasso.view.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.androidesk.R;
import com.ixdetro.picasso.model.bean.CategoryBean;
import com.ixdetro.picasso.model.bean.ItemMetaInfo;
import com.ixdetro.picasso.util.UrlUtil;
import com.ixdetro.picasso.view.GeneralActivity;

/**
 * 一个分类里的内容
 */
public class HomeCategoryActivity extends GeneralActivity {
    private static final String EXTRA_ID = "category_id";
    private static final String EXTRA_NAME = "category_name";
    private static final String EXTRA_META = "meta";

    public static void launchActivity(Context context, CategoryBean category, ItemMetaInfo metaInfo) {
        launch(context, HomeCategoryActivity.class, category.id, category.name, metaInfo);
    }

    /**
     * Takes the activity class as a parameter, so other screens can be started with the same three
     * extras.
     */
    protected static void launch(Context context, Class<? extends Activity> screen, String id, String name,
                                 ItemMetaInfo metaInfo) {
        start(context, new Intent(context, screen).putExtra(EXTRA_ID, id).putExtra(EXTRA_NAME, name)
                .putExtra(EXTRA_META, metaInfo));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_activity);
        initTitleBar(getIntent().getStringExtra(EXTRA_NAME));
        ItemMetaInfo metaInfo = (ItemMetaInfo) getIntent().getSerializableExtra(EXTRA_META);
        ItemListView list = new ItemListView(this);
        ((FrameLayout) findViewById(R.id.list_container)).addView(list);
        // Passing null params makes each page request carry only skip and limit.
        list.setup(metaInfo, UrlUtil.getCategoryItemsUrl(metaInfo.module, getIntent().getStringExtra(EXTRA_ID)), null);
    }
}
