/*
 * Base FragmentActivity that reports each resume and pause to MobclickAgent. Activities that
 * implement AnalysisNameInterface and return true from eventPage also log a page_visit event with
 * their simple class name on every resume. addFirstFragment sets up an activity whose whole
 * content is a single fragment.
 */
package com.ixdetro.picasso.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.androidesk.R;
import com.ixdetro.analysis.AnalysisNameInterface;
import com.ixdetro.picasso.util.AnalysisUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 应用的Activity基类:统计页面访问
 */
public class BaseActivity extends FragmentActivity {

    /**
     * 整个页面就是这一个Fragment
     */
    public void addFirstFragment(Fragment fragment) {
        FrameLayout container = new FrameLayout(this);
        // The fragment transaction looks up its container by this id, so the two ids must match.
        container.setId(R.id.first_fragment_container);
        setContentView(container);
        // commit() throws IllegalStateException if called after the activity saved its state,
        // which makes this suited to onCreate.
        getSupportFragmentManager().beginTransaction().add(R.id.first_fragment_container, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (this instanceof AnalysisNameInterface && ((AnalysisNameInterface) this).eventPage()) {
            AnalysisUtil.event("page_visit", getClass().getSimpleName());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume, so each visit is counted with its
        // duration.
        MobclickAgent.onPause(this);
    }
}
