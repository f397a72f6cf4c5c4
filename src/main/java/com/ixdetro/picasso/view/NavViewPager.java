/*
 * ViewPager whose pages and tabs both come from a list of PageWithTabFactory. setFactories builds
 * every page view at once and keeps it in mPages. It puts one equal-width tab per page into the
 * given bar, and the tab selection follows the current page on clicks and swipes.
 */
package com.ixdetro.picasso.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixdetro.picasso.view.common.PageWithTabFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组带标签的页面;标签放进给定的标签栏,与页面同步选中
 */
public class NavViewPager extends ViewPager {
    /**
     * Every page is built once and kept here, so the adapter hands back the same View instance
     * each time.
     */
    private final List<View> mPages = new ArrayList<>();

    public NavViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFactories(List<PageWithTabFactory> factories, final LinearLayout tabBar) {
        // Drops the previous pages and tabs, so calling again replaces the whole set.
        mPages.clear();
        tabBar.removeAllViews();
        for (int i = 0; i < factories.size(); i++) {
            // A final copy of the loop index, captured by the tab's click listener.
            final int index = i;
            mPages.add(factories.get(i).createPage(getContext()));
            View tab = factories.get(i).createTab(getContext());
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index);
                }
            });
            // Width 0 with weight 1 gives equal tabs, for example four tabs each take a quarter of
            // the bar.
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page views themselves serve as the adapter's keys.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Adds the stored view again; destroyItem only detaches it, so a page keeps its
                // state when it scrolls out of range.
                container.addView(mPages.get(position));
                return mPages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Keeps the tab highlight in step with swipes as well as tab clicks.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(tabBar, position);
            }
        });
        // onPageSelected is not called for the starting page, so the first tab highlight is set
        // here.
        selectTab(tabBar, getCurrentItem());
    }

    public View getCurrentPage() {
        // An empty list returns null instead of indexing an empty list.
        return mPages.isEmpty() ? null : mPages.get(getCurrentItem());
    }

    private static void selectTab(LinearLayout tabBar, int position) {
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setSelected(i == position);
        }
    }
}
