/*
 * Shows a grid list of portrait categories and opens a category's activity when one of its items
 * is tapped. A Factory, made through getFactory from an ItemMetaInfo, builds the list URL from
 * that info's module, creates each page, hands it the same info, and inflates its tab. A click
 * opens the activity only when the item's meta type matches the page's own mMetaInfo type.
 */
package com.ixdetro.picasso.view.wallpaper.portrait;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixdetro.picasso.model.bean.ItemBean;
import com.ixdetro.picasso.model.bean.ItemMetaInfo;
import com.ixdetro.picasso.model.bean.portrait.PortraitCategoryBean;
import com.ixdetro.picasso.util.UrlUtil;
import com.ixdetro.picasso.view.common.ItemListView;
import com.ixdetro.picasso.view.common.PageWithTabFactory;
import com.ixdetro.util.LogUtil;
import com.ixdetro.util.ToastUtil;
import com.androidesk.R;

public class PortraitCategoryPage<T extends ItemBean> extends ItemListView<PortraitCategoryBean> {

    /**
     * Each call makes a new Factory bound to the given meta info.
     */
    public static <T extends ItemBean> PageWithTabFactory getFactory(ItemMetaInfo<T> itemMetaInfo) {
        return new Factory<T>(itemMetaInfo);
    }

    private static final String TAG = PortraitCategoryPage.class.getSimpleName();

    /**
     * Set only by the factory's makePage; a page built straight through a constructor keeps it
     * null and passes null to launch.
     */
    protected ItemMetaInfo<T> mItemMetaInfo;

    public PortraitCategoryPage(Context context) {
        super(context);
    }

    public PortraitCategoryPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void setItemMetaInfo(ItemMetaInfo<T> itemMetaInfo) {
        mItemMetaInfo = itemMetaInfo;
    }

    @Override
    public void onGridItemClicked(View view, int position, long id) {
        LogUtil.i(this, "onGridItemClicked", "position=" + position);
        // A position at or past the loaded item count shows a failure toast instead of indexing
        // out of range; with 5 items, position 5 toasts.
        if (position >= mItems.size()) {
            ToastUtil.showToast(getContext(), R.string.op_failed);
        } else {
            ItemBean bean = mItems.get(position);
            LogUtil.i(TAG, "bean restype = " + bean.resType + " type = " + bean.metaInfo().type + " mMetaInfo.type = " + mMetaInfo.type);
            // An item whose meta type differs from the page's is ignored without feedback.
            if (bean.metaInfo().type == mMetaInfo.type) {
                PortraitCategoryActivity.launch(getContext(), mItems.get(position),mItemMetaInfo);
            }
        }
    }

    protected static class Factory<T extends ItemBean> extends ItemListView.Factory<PortraitCategoryBean> {

        protected ItemMetaInfo<T> mItemMetaInfo;

        protected Factory(ItemMetaInfo<T> itemMetaInfo) {
            // The list URL is derived from the module of the given meta info.
            super(PortraitCategoryBean.getMetaInfo(), UrlUtil.getCateListUrl(itemMetaInfo.module), 0, null);
            mItemMetaInfo = itemMetaInfo;
        }

        protected int getTabBgResId() {
            return mItemMetaInfo.tabBgResId;
        }

        protected int getTabColorResId() {
            return mItemMetaInfo.tabColorResId;
        }

        protected ItemListView<PortraitCategoryBean> makePage(Context context) {
            PortraitCategoryPage<T> page = new PortraitCategoryPage<T>(context);
            // Must happen here, because the constructors leave the meta info unset and clicks
            // forward it to the activity.
            page.setItemMetaInfo(mItemMetaInfo);
            return page;
        }

        @Override
        public View createTab(Context context) {
            // Inflated with a null parent, so the caller that adds the tab sets its layout params.
            View tab = LayoutInflater.from(context).inflate(R.layout.nav_tab, null);
            tab.findViewById(R.id.tab_selected_v).setBackgroundResource(R.drawable.selector_tab_home);
            TextView textView = (TextView) tab.findViewById(R.id.tab_name);
            // The name comes from getTabNameResId, while the background and colour ids come from
            // the meta info.
            textView.setText(getTabNameResId());
            textView.setTextColor(context.getResources().getColorStateList(R.color.selector_tab_name_text));
            textView.setBackgroundResource(R.color.bg_head);
            return tab;
        }

    }

}
