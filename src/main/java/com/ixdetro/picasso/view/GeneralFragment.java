/*
 * Adds a page_visit report with the getURLs values to the fragment lifecycle and lets pager pages
 * avoid counting visits the user does not see.
 */
package com.ixdetro.picasso.view;

import android.support.v4.app.Fragment;

import com.ixdetro.picasso.util.AnalysisUtil;

/**
 * 应用的Fragment基类:统计页面访问。autoAnalysisPage为true时每次onResume记一次;
 * 为false时(翻页里的页面)只在用户看得到这一页时记。记下的值由getURLs给出
 */
public class GeneralFragment extends Fragment {

    public boolean autoAnalysisPage() {
        return true;
    }

    public String[] getURLs() {
        return new String[]{getClass().getSimpleName()};
    }

    @Override
    public void onResume() {
        super.onResume();
        // For pager pages (autoAnalysisPage false), a resume is counted only while this page is
        // the visible one.
        if (autoAnalysisPage() || getUserVisibleHint()) {
            AnalysisUtil.event("page_visit", getURLs());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Counts a page that becomes visible after it was already resumed; the check runs before
        // super, so getUserVisibleHint still returns the old value.
        if (isVisibleToUser && !getUserVisibleHint() && isResumed() && !autoAnalysisPage()) {
            AnalysisUtil.event("page_visit", getURLs());
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
