/*
 * Caches one fragment per bottom-navigation tab in static fields, so switching tabs reuses the
 * same instance. Each getter creates its fragment on the first call under the class lock, and
 * destoryFragment drops all of them so that later calls build new ones. getOneBuyFragment and
 * getDiscoverFragment share one field, so the discover page exists only after getOneBuyFragment
 * has run.
 */
package com.ixdetro.picasso.model.manager;

import com.androidesk.R;
import com.ixdetro.picasso.model.bean.videowallpaper.VwBean;
import com.ixdetro.picasso.model.bean.wallpaper.WpBean;
import com.ixdetro.picasso.model.bean.wallpaper.portrait.PortraitWpBean;
import com.ixdetro.picasso.view.MainFragment;
import com.ixdetro.picasso.view.nav.NavBaseFragment;
import com.ixdetro.picasso.view.nav.NavDiscoverWebFragment;
import com.ixdetro.picasso.view.nav.NavUserFragment2;

/**
 * 底部导航各项的页面,每项一个,切换时复用
 */
public class NavFragmentManager {
    private static NavBaseFragment sHomeFragment;
    private static NavBaseFragment sWpFragment;
    private static NavDiscoverWebFragment sSquareFragment;
    private static NavBaseFragment sVideoWpFragment;
    private static NavDiscoverWebFragment sDiscoverFragment;
    private static NavBaseFragment sUserFragment;

    public static synchronized NavBaseFragment getHomeFragment() {
        if (sHomeFragment == null) {
            // The home tab uses the WpBean meta info with the nav_res_home layout; the other
            // MainFragment tabs pass 0 as the layout.
            sHomeFragment = MainFragment.newInstance(WpBean.getMetaInfo(), R.layout.nav_res_home);
        }
        return sHomeFragment;
    }

    public static synchronized NavBaseFragment getWpFragment() {
        if (sWpFragment == null) {
            sWpFragment = MainFragment.newInstance(PortraitWpBean.getMetaInfo(), 0);
        }
        return sWpFragment;
    }

    public static synchronized NavBaseFragment getSquareFragment(String url) {
        if (sSquareFragment == null) {
            // The url is used only on first creation; later calls with another url return the page
            // built from the first one.
            sSquareFragment = NavDiscoverWebFragment.newInstance(url);
        }
        return sSquareFragment;
    }

    public static synchronized NavBaseFragment getVideoWpFragment() {
        if (sVideoWpFragment == null) {
            sVideoWpFragment = MainFragment.newInstance(VwBean.getMetaInfo(), 0);
        }
        return sVideoWpFragment;
    }

    public static synchronized NavBaseFragment getOneBuyFragment(String url) {
        if (sDiscoverFragment == null) {
            // Fills the field that getDiscoverFragment returns; as with the square page, later
            // urls are ignored until destoryFragment clears it.
            sDiscoverFragment = NavDiscoverWebFragment.newInstance(url);
        }
        return sDiscoverFragment;
    }

    /**
     * 发现页,还没打开过时为null
     */
    public static synchronized NavDiscoverWebFragment getDiscoverFragment() {
        return sDiscoverFragment;
    }

    public static synchronized NavBaseFragment getUserFragment() {
        if (sUserFragment == null) {
            sUserFragment = new NavUserFragment2();
        }
        return sUserFragment;
    }

    /**
     * Only the references are dropped; the fragments themselves are not detached here.
     */
    public static synchronized void destoryFragment() {
        sHomeFragment = null;
        sWpFragment = null;
        sSquareFragment = null;
        sVideoWpFragment = null;
        sDiscoverFragment = null;
        sUserFragment = null;
    }
}
