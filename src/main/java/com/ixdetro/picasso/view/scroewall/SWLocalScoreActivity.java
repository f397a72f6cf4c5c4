/*
 * Shows the local score total and the installed-app count in one TextView. While alive, the
 * activity is registered with SWScoreManager so each score change redraws the text.
 */
package com.ixdetro.picasso.view.scroewall;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.androidesk.R;
import com.ixdetro.picasso.model.bean.scorewall.SWLocalBean;

/**
 * 本地积分:总分和装过的应用数,积分变化时刷新
 */
public class SWLocalScoreActivity extends Activity {

    /**
     * Callback through which SWScoreManager reports that the local score has changed.
     */
    public interface NotifyScoreChangeListener {
        void onChange();
    }

    private TextView mScoreView;
    private final NotifyScoreChangeListener mListener = new NotifyScoreChangeListener() {
        @Override
        public void onChange() {
            showScore();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScoreView = new TextView(this);
        setContentView(mScoreView);
        // Paired with the removal in onDestroy, so callbacks stop once the activity is destroyed.
        SWScoreManager.addNotifyScoreChangeListener(mListener);
        showScore();
    }

    @Override
    protected void onDestroy() {
        SWScoreManager.removeNotifyScoreChangeListener(mListener);
        super.onDestroy();
    }

    private void showScore() {
        SWLocalBean score = SWScoreManager.getLocalScore();
        // sw_local_score takes the total score first and the install count second.
        mScoreView.setText(getString(R.string.sw_local_score, score.totalScore, score.totalInstallNum));
    }
}
