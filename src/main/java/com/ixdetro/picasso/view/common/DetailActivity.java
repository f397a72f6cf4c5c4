/*
 * Pager screen that shows a list of items one page each. launchForDetailPage puts the item list
 * and start index into the intent. onCreate builds a DetailPage per position, keeps the title in
 * step with the selected page, and relays scroll state to a static listener list that any code can
 * join through addScrollIDLEListener and removeScrollIDLEListener. The activity also hands out a
 * listener that registers a finished download with the media scanner.
 */
package com.ixdetro.picasso.view.common;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.androidesk.R;
import com.ixdetro.picasso.model.bean.ItemBean;
import com.ixdetro.picasso.view.GeneralActivity;
import com.ixdetro.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情:左右翻看一组项,每项一个DetailPage
 */
public class DetailActivity extends GeneralActivity {
    private static final String EXTRA_ITEMS = "items";
    private static final String EXTRA_INDEX = "index";
    /**
     * Static and shared by every instance, and guarded by the class lock in the three synchronized
     * methods.
     */
    private static final List<ViewPagerScrollIDLEListener> sScrollIDLEListeners = new ArrayList<>();

    private ArrayList<ItemBean> mItems;

    /**
     * 翻页停下时通知停在哪一页,开始拖动时通知scroll
     */
    public interface ViewPagerScrollIDLEListener {
        void scrollIDLE(int position);

        void scroll();
    }

    public interface DownloadFinishListener {
        void onDownloadFinish(ItemBean item, String path);
    }

    private final DownloadFinishListener mDownloadFinishListener = new DownloadFinishListener() {
        @Override
        public void onDownloadFinish(ItemBean item, String path) {
            // Scanning the saved file adds it to the media store, so it appears in gallery apps
            // without waiting for a system rescan.
            MediaScannerConnection.scanFile(DetailActivity.this, new String[]{path}, null, null);
            ToastUtil.showToast(DetailActivity.this, getString(R.string.download_saved, path));
        }
    };

    /**
     * 从items的第index项开始看;source是从哪里打开的,可以为空,现在不用
     */
    public static void launchForDetailPage(Context context, String source, ArrayList<ItemBean> items, int index) {
        // source is not put into the intent.
        start(context, new Intent(context, DetailActivity.class)
                .putExtra(EXTRA_ITEMS, items)
                .putExtra(EXTRA_INDEX, index));
    }

    public static synchronized void addScrollIDLEListener(ViewPagerScrollIDLEListener listener) {
        sScrollIDLEListeners.add(listener);
    }

    public static synchronized void removeScrollIDLEListener(ViewPagerScrollIDLEListener listener) {
        sScrollIDLEListeners.remove(listener);
    }

    /**
     * Returns a copy, so the loop in onPageScrollStateChanged can run while listeners add or
     * remove themselves without a ConcurrentModificationException.
     */
    private static synchronized List<ViewPagerScrollIDLEListener> scrollIDLEListeners() {
        return new ArrayList<>(sScrollIDLEListeners);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_activity);
        mItems = (ArrayList<ItemBean>) getIntent().getSerializableExtra(EXTRA_ITEMS);
        final int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        // index must lie within mItems; an out-of-range index throws here.
        initTitleBar(mItems.get(index).name);
        final ViewPager pager = (ViewPager) findViewById(R.id.detail_pager);
        // FragmentStatePagerAdapter keeps only nearby pages as fragments and saves the state of
        // the rest, so getItem may be called more than once for a position.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                args.putSerializable(DetailPage.ITEM, mItems.get(position));
                args.putInt("position", position);
                // Every page also gets the start index, so a page can tell whether it is the one
                // the user opened.
                args.putInt("initposition", index);
                DetailPage<ItemBean> page = new DetailPage<>();
                page.setArguments(args);
                return page;
            }

            @Override
            public int getCount() {
                return mItems.size();
            }
        });
        // This is set before the listener is added, so the jump to the start page sends no
        // onPageSelected; the title was already set above.
        pager.setCurrentItem(index);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                initTitleBar(mItems.get(position).name);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (ViewPagerScrollIDLEListener listener : scrollIDLEListeners()) {
                    // SCROLL_STATE_SETTLING is ignored. Listeners hear only when the pager stops,
                    // with the current page, and when the user starts a drag.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        listener.scrollIDLE(pager.getCurrentItem());
                    } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        listener.scroll();
                    }
                }
            }
        });
    }

    public DownloadFinishListener getDownLoadFinishListener() {
        return mDownloadFinishListener;
    }
}
