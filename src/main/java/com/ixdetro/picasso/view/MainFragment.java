/*
 * Shows one kind of content as a set of tabbed pages in a NavViewPager under an optional header
 * layout. newInstance puts the meta info and header layout into the arguments. onCreateView builds
 * the pages from the meta info's page factories. When the fragment is visible inside HomeActivity,
 * attachToHome hands the layout, the pager and a back-to-first-page listener to that activity;
 * this happens when the view is created or later when visibleHint reports it visible.
 */
package com.ixdetro.picasso.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.androidesk.R;
import com.ixdetro.picasso.model.bean.ItemMetaInfo;
import com.ixdetro.picasso.model.manager.NavFragmentManager;
import com.ixdetro.picasso.view.common.ItemListView;
import com.ixdetro.picasso.view.nav.NavBaseFragment;

/**
 * 一类内容的各个页面,上面是它们的标签
 */
public class MainFragment extends NavBaseFragment {
    private static final String ARG_META = "meta";
    private static final String ARG_HEADER = "header";

    private MainLayout mMainLayout;
    private NavViewPager mViewPager;

    public interface onBackHomePageListener {
        void onBack();
    }

    /**
     * @param headerLayout 标签栏上面的布局,0为没有
     */
    public static MainFragment newInstance(ItemMetaInfo metaInfo, int headerLayout) {
        // Arguments live in a Bundle, so they survive the fragment being recreated by the system.
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_META, metaInfo);
        args.putInt(ARG_HEADER, headerLayout);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 这个Activity里的首页,没有时为null
     */
    public static MainFragment getInstance(FragmentActivity activity) {
        // Returns null when the home fragment is not a MainFragment or belongs to another
        // activity, such as one that was recreated.
        NavBaseFragment home = NavFragmentManager.getHomeFragment();
        return home instanceof MainFragment && home.getActivity() == activity ? (MainFragment) home : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainLayout = (MainLayout) inflater.inflate(R.layout.main_fragment, container, false);
        mViewPager = (NavViewPager) mMainLayout.findViewById(R.id.main_pager);
        // Zero means no header; any other id is inflated into main_header and attached there.
        if (getArguments().getInt(ARG_HEADER) != 0) {
            inflater.inflate(getArguments().getInt(ARG_HEADER), (ViewGroup) mMainLayout.findViewById(R.id.main_header));
        }
        ItemMetaInfo<?> metaInfo = (ItemMetaInfo<?>) getArguments().getSerializable(ARG_META);
        // Meta info with no page factories gets the default new and hot pages before the pager is
        // set up.
        if (metaInfo.pageFactories == null || metaInfo.pageFactories.isEmpty()) {
            metaInfo.initNewAndHotPages();
        }
        mViewPager.setFactories(metaInfo.pageFactories, (LinearLayout) mMainLayout.findViewById(R.id.main_tabs));
        // Attaches only when visible now; a hidden instance waits for visibleHint.
        if (getUserVisibleHint()) {
            attachToHome();
        }
        return mMainLayout;
    }

    @Override
    public void visibleHint(boolean isVisibleToUser) {
        super.visibleHint(isVisibleToUser);
        // Before onCreateView the layout is null, so a visibility change that arrives early is
        // handled later when the view is created.
        if (isVisibleToUser && mMainLayout != null) {
            attachToHome();
        }
    }

    /**
     * 首页的返回键回到第一页
     */
    private void attachToHome() {
        // Hosts other than HomeActivity get nothing attached.
        if (getActivity() instanceof HomeActivity) {
            HomeActivity home = (HomeActivity) getActivity();
            home.setMainLayout(mMainLayout);
            home.setMainNavViewPager(mViewPager);
            home.setBackHomePageListener(new onBackHomePageListener() {
                @Override
                public void onBack() {
                    // Back on the home screen returns the pager to its first tab.
                    mViewPager.setCurrentItem(0);
                }
            });
        }
    }

    public Object getCurrentPage() {
        // Null before the view exists or when the pager has no pages.
        return mViewPager == null ? null : mViewPager.getCurrentPage();
    }

    @Override
    public void refreshData() {
        Object page = getCurrentPage();
        // Only list pages are refreshed; any other page type is left as it is.
        if (page instanceof ItemListView) {
            ((ItemListView<?>) page).refresh();
        }
    }
}
