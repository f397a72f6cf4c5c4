/*
 * Full-screen, non-cancelable guide shown as a dialog fragment over a pager of guide images. The
 * start button appears only on the last page, and tapping it dismisses the fragment and then
 * notifies the finish listener. launch shows and returns the fragment, so the caller attaches the
 * listener afterward.
 */
package com.ixdetro.picasso.view.guide;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidesk.R;

/**
 * 第一次启动的引导页,翻到最后点"开始使用"结束
 */
public class GuideFragment extends DialogFragment {
    private static final String TAG = "GuideFragment";

    private GuideFinishListener mGuideFinishListener;

    public interface GuideFinishListener {
        void finish();
    }

    public static GuideFragment launch(FragmentActivity activity) {
        GuideFragment fragment = new GuideFragment();
        fragment.show(activity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    public void setGuideFinishListener(GuideFinishListener listener) {
        mGuideFinishListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen theme without a title, so the guide covers the whole screen.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Back and outside touches cannot close it; only the start button does.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.guide_fragment, container, false);
        final ViewPager pager = (ViewPager) root.findViewById(R.id.guide_pager);
        final View start = root.findViewById(R.id.guide_start_btn);
        pager.setAdapter(new GuideFragmentAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages the button shows only at position 2. This runs on page changes
                // only, so before the first swipe the button's visibility comes from the layout.
                start.setVisibility(position == GuideFragmentAdapter.CONTENT.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allows dismissing even after the activity's state has been saved, where a plain
                // dismiss would throw.
                dismissAllowingStateLoss();
                if (mGuideFinishListener != null) {
                    // Called after dismissal is requested, so the listener runs while the guide is
                    // already closing.
                    mGuideFinishListener.finish();
                }
            }
        });
        return root;
    }
}
