/*
 * Base for bottom-navigation pages: visibleHint sets the visibility hint and logs a visit event
 * keyed by getURLs, while resume and refreshData do nothing here.
 */
package com.ixdetro.picasso.view.nav;

import android.support.v4.app.Fragment;

import com.ixdetro.picasso.util.AnalysisUtil;

/**
 * 底部导航的一个页面
 */
public class NavBaseFragment extends Fragment {

    /**
     * 切换到(或离开)这个页面;切到时记一次访问
     */
    public void visibleHint(boolean isVisibleToUser) {
        setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            AnalysisUtil.event("nav_page_visit", getURLs());
        }
    }

    /**
     * 再次显示这个已加入的页面
     */
    public void resume() {
    }

    /**
     * 重新加载内容
     */
    public void refreshData() {
    }

    /**
     * 统计时标识这个页面
     */
    public String[] getURLs() {
        // Defaults to the runtime class's simple name, so subclasses are told apart without
        // overriding.
        return new String[]{getClass().getSimpleName()};
    }
}
