/*
 * Lists the user's downloaded wallpapers and video wallpapers as two tabbed pages. Wallpapers come
 * from scanning two local directories for files, and video wallpapers from every row of a database
 * table. Both lists are built once in onCreate and handed to LocalPage factories. NavViewPager
 * asks each factory for its tab and page, and a LocalPage with no items shows an empty-state view
 * instead of a grid.
 */
package com.ixdetro.picasso.view.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidesk.R;
import com.ixdetro.picasso.Const;
import com.ixdetro.picasso.model.adapter.common.BaseGridListViewAdapter;
import com.ixdetro.picasso.model.adapter.common.DetailListAdapter;
import com.ixdetro.picasso.model.bean.ItemBean;
import com.ixdetro.picasso.model.bean.ItemMetaInfo;
import com.ixdetro.picasso.model.bean.videowallpaper.VwBean;
import com.ixdetro.picasso.model.bean.wallpaper.WpBean;
import com.ixdetro.picasso.model.database.DbHelper;
import com.ixdetro.picasso.view.GeneralActivity;
import com.ixdetro.picasso.view.NavViewPager;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的下载:下载的壁纸和视频壁纸;没有时给出去各类内容的入口
 */
public class LocalActivity extends GeneralActivity {
    /**
     * Holds the index of the page to show first; when it is missing the read falls back to -1.
     */
    private static final String EXTRA_TAB = "tab";

    /**
     * @param tab 先显示的页,-1为第一页
     */
    public static void launch(Context context, int tab) {
        start(context, new Intent(context, LocalActivity.class).putExtra(EXTRA_TAB, tab));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_activity);
        initTitleBar(getString(R.string.local_title));
        NavViewPager pager = (NavViewPager) findViewById(R.id.main_pager);
        // The order here fixes the tab indexes: 0 is wallpapers and 1 is video wallpapers, which
        // is what EXTRA_TAB refers to.
        List<PageWithTabFactory> pages = Arrays.<PageWithTabFactory>asList(
                new LocalPage<>(WpBean.getMetaInfo(), localWallpapers()),
                new LocalPage<>(VwBean.getMetaInfo(), localVideoWallpapers()));
        pager.setFactories(pages, (LinearLayout) findViewById(R.id.main_tabs));
        // Clamps -1, the default, to 0. For example tab 1 opens the video wallpaper page, and
        // values above 1 pass through unchanged.
        pager.setCurrentItem(Math.max(0, getIntent().getIntExtra(EXTRA_TAB, -1)));
    }

    /**
     * Builds one WpBean for each file in the internal and then the external local wallpaper
     * directory.
     */
    private List<WpBean> localWallpapers() {
        List<WpBean> items = new ArrayList<>();
        for (String dir : new String[]{Const.Dir.getLocalWp(), Const.Dir.getExteranlLocalWp(this)}) {
            // listFiles returns null when the directory is missing or unreadable; the loop
            // condition checks for that, so such a directory adds nothing.
            File[] files = new File(dir).listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                WpBean item = new WpBean();
                // The file name serves as the id, and the absolute path is used for both the
                // thumbnail and the full image.
                item.id = files[i].getName();
                item.thumbURL = item.imgURL = files[i].getAbsolutePath();
                item.resType = WpBean.getMetaInfo().type;
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Reads every row of the video wallpaper table and turns each into a VwBean by packing its id,
     * name and cover columns into a JSON object for readJson.
     */
    private List<VwBean> localVideoWallpapers() {
        List<VwBean> items = new ArrayList<>();
        Cursor cursor = DbHelper.getDb(this).query(DbHelper.TABLE_VIDEO_WP, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                VwBean item = new VwBean();
                // Filling the bean through readJson uses the same method that fills it from server
                // JSON.
                item.readJson(new JSONObject()
                        .put("id", cursor.getString(cursor.getColumnIndex(DbHelper.VW_ID)))
                        .put("name", cursor.getString(cursor.getColumnIndex(DbHelper.VW_NAME)))
                        .put("cover", cursor.getString(cursor.getColumnIndex(DbHelper.VW_COVER))));
                item.resType = VwBean.getMetaInfo().type;
                items.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released whether reading finished or failed.
            cursor.close();
        }
        return items;
    }

    /**
     * 一类下载的内容;空时显示去各类内容的入口
     */
    private static class LocalPage<T extends ItemBean> implements PageWithTabFactory {
        private final ItemMetaInfo<T> mMetaInfo;
        private final List<T> mItems;

        LocalPage(ItemMetaInfo<T> metaInfo, List<T> items) {
            mMetaInfo = metaInfo;
            mItems = items;
        }

        @Override
        public View createTab(Context context) {
            // Borrows the tab view that ItemListView's factory builds for this meta info, so these
            // tabs match the other item lists.
            return ItemListView.Factory.create(mMetaInfo, null, 0).createTab(context);
        }

        @Override
        public View createPage(Context context) {
            // An empty list gets the empty-state layout and its message instead of a grid.
            if (mItems.isEmpty()) {
                View empty = LayoutInflater.from(context).inflate(R.layout.local_empty_view, null);
                ((TextView) empty.findViewById(R.id.local_empty_tv)).setText(R.string.local_empty);
                return empty;
            }
            ListView list = new ListView(context);
            list.setDivider(null);
            DetailListAdapter<T> adapter = new DetailListAdapter<>(context, mMetaInfo);
            // Column count and padding come from the meta info's local settings.
            adapter.setNumColumns(mMetaInfo.localColumns);
            adapter.setPadding(mMetaInfo.localPadding);
            adapter.addItems(mItems);
            adapter.setOnGridClickListener(new BaseGridListViewAdapter.GridItemClickListener() {
                @Override
                public void onGridItemClicked(View v, int position, long id) {
                    // Passes a copy of all items plus the tapped position, so the detail screen
                    // can page through the rest of this list.
                    ItemListView.openDetail(v.getContext(), new ArrayList<ItemBean>(mItems), position);
                }
            });
            list.setAdapter(adapter);
            return list;
        }
    }
}
