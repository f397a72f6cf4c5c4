/*
 * Opens the category list screen for one portrait category by passing its id and name, together
 * with the item meta info, to the shared HomeCategoryActivity launch.
 */
package com.ixdetro.picasso.view.wallpaper.portrait;

import android.content.Context;

import com.ixdetro.picasso.model.bean.ItemBean;
import com.ixdetro.picasso.model.bean.ItemMetaInfo;
import com.ixdetro.picasso.model.bean.portrait.PortraitCategoryBean;
import com.ixdetro.picasso.view.common.HomeCategoryActivity;

/**
 * 一个竖屏分类里的壁纸
 */
public class PortraitCategoryActivity extends HomeCategoryActivity {

    public static <T extends ItemBean> void launch(Context context, PortraitCategoryBean category, ItemMetaInfo<T> metaInfo) {
        launch(context, PortraitCategoryActivity.class, category.id, category.name, metaInfo);
    }
}
