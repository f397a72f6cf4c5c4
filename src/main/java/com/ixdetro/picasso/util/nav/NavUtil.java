/*
 * Switches bottom-navigation pages in a single fragment transaction by hiding the current fragment
 * and showing or adding the target, so fragments that were already added stay alive and keep their
 * state between switches.
 */
package com.ixdetro.picasso.util.nav;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.androidesk.R;
import com.ixdetro.picasso.view.nav.NavBaseFragment;

/**
 * 底部导航切换页面:隐藏旧的,显示或加入新的
 */
public class NavUtil {

    public static void launch(FragmentActivity activity, NavBaseFragment from, NavBaseFragment to) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Only an added fragment can be hidden; a null source, as on the first switch, hides
        // nothing.
        if (from != null && from.isAdded()) {
            transaction.hide(from);
        }
        if (to != null) {
            if (to.isAdded()) {
                transaction.show(to);
                // Hide and show do not rerun the fragment's onResume, so resume() is called to let
                // the page update itself.
                to.resume();
            } else {
                transaction.add(R.id.nav_fragment_container, to);
            }
        }
        // Allows a switch after the activity saved its state without throwing
        // IllegalStateException, at the cost that the change may not be restored.
        transaction.commitAllowingStateLoss();
    }

    public static void reload(NavBaseFragment fragment) {
        if (fragment != null) {
            fragment.refreshData();
        }
    }
}
