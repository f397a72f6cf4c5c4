/*
 * Paged grid list backed by a server URL. setup builds a ListView with a DetailListAdapter laid
 * out from the ItemMetaInfo, adds a state text overlay, and calls refresh, which clears everything
 * and loads the first page. loadMore requests with skip and limit, appends the parsed page to
 * mItems and the adapter, and sets mEnd when a page comes back short; the scroll listener calls it
 * near the bottom. Factory builds the tab and a configured ItemListView for one kind of content.
 */
package com.ixdetro.picasso.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidesk.R;
import com.ixdetro.http.AsyncHttpResponseHandler;
import com.ixdetro.http.RequestParams;
import com.ixdetro.picasso.Const;
import com.ixdetro.picasso.model.adapter.common.BaseGridListViewAdapter;
import com.ixdetro.picasso.model.adapter.common.DetailListAdapter;
import com.ixdetro.picasso.model.bean.ItemBean;
import com.ixdetro.picasso.model.bean.ItemMetaInfo;
import com.ixdetro.picasso.model.bean.videowallpaper.VwBean;
import com.ixdetro.picasso.util.HttpClientSingleton;

import java.util.ArrayList;
import java.util.List;

/**
 * 从服务器分页加载一类内容的网格列表,滚到底时加载下一页
 */
public class ItemListView<T extends ItemBean> extends FrameLayout implements BaseGridListViewAdapter.GridItemClickListener {
    /**
     * Also serves as the end test: a page with fewer than 30 items means there are no more pages.
     */
    private static final int PAGE_SIZE = 30;

    /**
     * Kept in step with the adapter's items. Clicks index into this list, so both must hold the
     * same order.
     */
    protected List<T> mItems = new ArrayList<>();
    protected ItemMetaInfo<T> mMetaInfo;
    private String mListUrl;
    private RequestParams mParams;
    private DetailListAdapter<T> mAdapter;
    private ListView mListView;
    private TextView mStateView;
    /**
     * mLoading blocks overlapping requests, and mEnd stops loading after a short page; refresh
     * resets both.
     */
    private boolean mLoading;
    private boolean mEnd;

    public ItemListView(Context context) {
        super(context);
    }

    public ItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设定内容并加载第一页;params是每次请求都带的参数,可以为空
     */
    public void setup(ItemMetaInfo<T> metaInfo, String listUrl, RequestParams params) {
        mMetaInfo = metaInfo;
        mListUrl = listUrl;
        mParams = params;
        // Removing the old children lets setup be called again on the same view.
        removeAllViews();
        mListView = new ListView(getContext());
        mListView.setDivider(null);
        mAdapter = new DetailListAdapter<>(getContext(), metaInfo);
        mAdapter.setNumColumns(metaInfo.columns);
        mAdapter.setAspectRatio(metaInfo.aspectRatio);
        mAdapter.setMargin(metaInfo.margin);
        mAdapter.setPadding(metaInfo.padding);
        mAdapter.setOnGridClickListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Fires on every scroll callback while the last row is visible, and loadMore's
                // guards drop the extra calls. Example: first 20, visible 10, total 30 gives 30 >=
                // 30, so the next page is requested.
                if (total > 0 && first + visible >= total) {
                    loadMore();
                }
            }
        });
        addView(mListView);
        mStateView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.list_state_view, this, false);
        mStateView.setGravity(Gravity.CENTER);
        // Added after the list so the state text draws on top of it.
        addView(mStateView);
        refresh();
    }

    /**
     * 重新从第一页加载
     */
    public void refresh() {
        mItems.clear();
        mAdapter.clearItems();
        mEnd = false;
        // Cleared so that the following loadMore is not blocked by an earlier request's flag.
        mLoading = false;
        loadMore();
    }

    private void loadMore() {
        if (mLoading || mEnd) {
            return;
        }
        mLoading = true;
        // The loading text appears only for the first page; later pages load with the overlay
        // hidden.
        showState(mItems.isEmpty() ? R.string.loading : 0);
        // When params were given, skip and limit are written into that same object, replacing the
        // previous page's values.
        RequestParams params = mParams == null ? new RequestParams() : mParams;
        // The offset is the number of items already shown; after two full pages it is 60.
        params.put("skip", String.valueOf(mAdapter.getItems().size()));
        params.put("limit", String.valueOf(PAGE_SIZE));
        HttpClientSingleton.getInstance().get(getContext(), mListUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                List<T> page = mMetaInfo.getItemListFromJson(content);
                // Example: a page of 12 items sets mEnd, so scrolling no longer requests pages,
                // while a full page of 30 leaves it false. On failure mEnd is unchanged, so the
                // next scroll to the bottom retries.
                mEnd = page.size() < PAGE_SIZE;
                mItems.addAll(page);
                mAdapter.addItems(page);
                showState(mItems.isEmpty() ? R.string.list_empty : 0);
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                // The failure text shows only on an empty list; a failed later page leaves the
                // shown items as they are.
                showState(mItems.isEmpty() ? R.string.list_load_failed : 0);
            }

            @Override
            public void onFinish() {
                mLoading = false;
            }
        });
    }

    private void showState(int textRes) {
        // 0 means no message: the overlay is hidden and its old text is left in place.
        mStateView.setVisibility(textRes == 0 ? GONE : VISIBLE);
        if (textRes != 0) {
            mStateView.setText(textRes);
        }
    }

    /**
     * 点击一项打开它的详情,position是它在mItems里的位置
     */
    @Override
    public void onGridItemClicked(View view, int position, long id) {
        // A copy is passed, so the detail screen gets a snapshot that later pages do not change.
        openDetail(getContext(), new ArrayList<ItemBean>(mItems), position);
    }

    /**
     * 视频壁纸有自己的详情页,其它的在DetailActivity里左右翻看
     */
    public static void openDetail(Context context, ArrayList<ItemBean> items, int position) {
        // Only the clicked item decides the screen, and a VwBean opens alone, without the rest of
        // the list.
        if (items.get(position) instanceof VwBean) {
            DetailVideoWpActivity.launch(context, (VwBean) items.get(position));
        } else {
            DetailActivity.launchForDetailPage(context, null, items, position);
        }
    }

    /**
     * 一页这类内容
     */
    public static class Factory<T extends ItemBean> implements PageWithTabFactory {
        protected final ItemMetaInfo<T> mMetaInfo;
        private final String mListUrl;
        /** The app API's host when the URL was made; About's server switch may change it before a page is made. */
        private final String mHostMain = Const.URL.HOST_MAIN;
        private final int mTabNameResId;
        private final RequestParams mParams;

        /**
         * @param tabNameResId 标签的文字,0时用这类内容的名字
         * @param params       每次请求都带的参数,可以为空
         */
        protected Factory(ItemMetaInfo<T> metaInfo, String listUrl, int tabNameResId, RequestParams params) {
            mMetaInfo = metaInfo;
            mListUrl = listUrl;
            mTabNameResId = tabNameResId;
            mParams = params;
        }

        public static <T extends ItemBean> Factory<T> create(ItemMetaInfo<T> metaInfo, String listUrl, int tabNameResId) {
            return new Factory<>(metaInfo, listUrl, tabNameResId, null);
        }

        public int getTabNameResId() {
            // 0 falls back to the metaInfo's tabNameResId.
            return mTabNameResId != 0 ? mTabNameResId : mMetaInfo.tabNameResId;
        }

        protected int getTabBgResId() {
            return mMetaInfo.tabBgResId;
        }

        protected int getTabColorResId() {
            return mMetaInfo.tabColorResId;
        }

        /**
         * Hook for subclasses that need a different list view; createPage calls setup on it either
         * way.
         */
        protected ItemListView<T> makePage(Context context) {
            return new ItemListView<>(context);
        }

        @Override
        public View createTab(Context context) {
            // Inflated with no parent; the view is returned for the caller to place.
            View tab = LayoutInflater.from(context).inflate(R.layout.nav_tab, null);
            tab.findViewById(R.id.tab_selected_v).setBackgroundResource(getTabBgResId());
            TextView textView = (TextView) tab.findViewById(R.id.tab_name);
            textView.setText(getTabNameResId());
            textView.setTextColor(context.getResources().getColorStateList(getTabColorResId()));
            return tab;
        }

        @Override
        public View createPage(Context context) {
            ItemListView<T> page = makePage(context);
            // Example: with the host captured as H1 and now set to H2, a list URL of H1/list
            // becomes H2/list. A null URL, or one on any other host, passes through unchanged.
            boolean moved = mListUrl != null && mListUrl.startsWith(mHostMain);
            page.setup(mMetaInfo, moved ? Const.URL.HOST_MAIN + mListUrl.substring(mHostMain.length()) : mListUrl, mParams);
            return page;
        }
    }
}
