/*
 * Describes one kind of list item: its bean class and type, module and JSON key names, layout and
 * resource ids, grid numbers, and the page factories that list it. Beans return a shared instance
 * from metaInfo, which list and detail code use to parse JSON into beans, inflate item views and
 * bind them through an ItemViewHolder. The create methods are overridable defaults; those
 * returning null mean that view is not offered.
 */
package com.ixdetro.picasso.model.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidesk.R;
import com.ixdetro.util.GlideUtil;

import com.ixdetro.picasso.util.UrlUtil;
import com.ixdetro.picasso.view.common.DetailActivity;
import com.ixdetro.picasso.view.common.DetailPage;
import com.ixdetro.picasso.view.common.ItemListView;
import com.ixdetro.picasso.view.common.PageWithTabFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一类列表项的描述:类型、模块名、用到的资源和排版,以及怎样解析和显示这类项
 */
public class ItemMetaInfo<T extends ItemBean> implements Serializable {
    private static final long serialVersionUID = 1L;

    public Class<T> cls;
    public int type;
    public String module;
    public String name;
    public int tabNameResId;
    public int itemResId;
    public int localItemResId;
    public int colorResId;
    public int tabBgResId;
    public int albumResId;
    public int navResId;
    public int tabColorResId;
    public int detailBtnBgResId;
    public int margin;
    public int padding;
    public int columns;
    public int localColumns;
    public float aspectRatio;
    public int localPadding;
    /** 这类内容的页面,每页一个标签 */
    public transient List<PageWithTabFactory> pageFactories = new ArrayList<>();

    public ItemMetaInfo() {
    }

    /**
     * 一类网格内容,用应用统一的颜色和图标
     */
    public ItemMetaInfo(Class<T> cls, int type, String module, String name, int tabNameResId, int itemResId,
                        int columns, float aspectRatio) {
        // Fills the rest with the wallpaper color and drawables, margin and padding 2, the same
        // layout for local items, localColumns equal to columns, and localPadding 2.
        this(cls, type, module, name, tabNameResId, itemResId, itemResId,
                R.color.main_wallpaper, R.drawable.selector_tab_home, R.drawable.wp_album, R.drawable.selector_nav_wp,
                R.color.selector_tab_name_text, R.drawable.selector_btn_bg_wp, 2, 2, columns, columns, aspectRatio, 2);
    }

    public ItemMetaInfo(Class<T> cls, int type, String module, String name, int tabNameResId,
                        int itemResId, int localItemResId, int colorResId, int tabBgResId,
                        int albumResId, int navResId, int tabColorResId, int detailBtnBgResId,
                        int margin, int padding, int columns, int localColumns, float aspectRatio,
                        int localPadding) {
        this.cls = cls;
        this.type = type;
        this.module = module;
        this.name = name;
        this.tabNameResId = tabNameResId;
        this.itemResId = itemResId;
        this.localItemResId = localItemResId;
        this.colorResId = colorResId;
        this.tabBgResId = tabBgResId;
        this.albumResId = albumResId;
        this.navResId = navResId;
        this.tabColorResId = tabColorResId;
        this.detailBtnBgResId = detailBtnBgResId;
        this.margin = margin;
        this.padding = padding;
        this.columns = columns;
        this.localColumns = localColumns;
        this.aspectRatio = aspectRatio;
        this.localPadding = localPadding;
    }

    /**
     * 详情页列表顶部显示这一项的view,没有时为null
     */
    public View createDetailHeader(DetailActivity activity, T item, DetailPage<T> page) {
        return null;
    }

    /**
     * 详情页底部的操作栏,没有时为null
     */
    public View createDetailBottomBar(DetailActivity activity, T item,
                                      DetailActivity.DownloadFinishListener listener, DetailPage<T> page) {
        return null;
    }

    public View createItemView(LayoutInflater inflater, int position, T item) {
        // Inflated with no parent, so the root layout params from the XML are not applied.
        return inflater.inflate(itemResId, null);
    }

    /**
     * 列表里显示item的方式:item_img_iv显示缩略图,item_name_tv显示名字(有这两个view时)
     */
    public ItemViewHolder<T> createItemViewHolder(View view, int position, T item) {
        // The views are looked up once and captured, so each updateView call only rebinds data;
        // either view may be missing from the layout.
        final ImageView imageView = (ImageView) view.findViewById(R.id.item_img_iv);
        final TextView nameView = (TextView) view.findViewById(R.id.item_name_tv);
        return new ItemViewHolder<T>() {
            @Override
            public void updateView(Context context, int position, T item) {
                if (imageView != null) {
                    GlideUtil.loadImage(context, item.thumbURL, imageView);
                }
                if (nameView != null) {
                    nameView.setText(item.name);
                }
            }
        };
    }

    /** 专辑列表里的一行,没有时为null */
    public View createAlbumFeedsItemView(LayoutInflater inflater, int position, T item) {
        return null;
    }

    /** 铃声列表里的一行,没有时为null */
    public View createRingFeedsItemView(LayoutInflater inflater, int position, T item) {
        return null;
    }

    /** 单列列表里的一行,没有时为null */
    public View createFeedsItemView(LayoutInflater inflater, int position, T item) {
        return null;
    }

    /** 多列列表里占一整行的一项,没有时为null */
    public View createMultiColumnFeedsItemView(LayoutInflater inflater, int position, T item) {
        return null;
    }

    /**
     * 列表接口的应答{"res":{name:[...]}}
     */
    public ArrayList<T> getItemListFromJson(String json) {
        // Uses name as the inner key: for CategoryBean that reads res.category.
        return getItemListFromJson(json, "res", name);
    }

    /**
     * json里key1.key2数组中的项;格式不对的部分跳过
     */
    public ArrayList<T> getItemListFromJson(String json, String key1, String key2) {
        ArrayList<T> items = new ArrayList<>();
        try {
            // A missing key1 object or key2 array yields an empty list rather than an error.
            JSONObject object = new JSONObject(json).optJSONObject(key1);
            JSONArray array = object == null ? null : object.optJSONArray(key2);
            for (int i = 0; array != null && i < array.length(); i++) {
                // cls needs a public no-argument constructor. Any exception, such as a required
                // field absent in one element, stops the loop, and the items read before it are
                // returned.
                T item = cls.newInstance();
                item.readJson(array.getJSONObject(i));
                // resType is set after readJson, so each parsed item carries this meta info's
                // type.
                item.resType = type;
                items.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * 这类内容的页面是最新和最热两个列表
     */
    public void initNewAndHotPages() {
        // Cleared first so a repeat call does not add the pages twice; new comes before hot in tab
        // order.
        pageFactories.clear();
        pageFactories.add(ItemListView.Factory.create(this, UrlUtil.getItemListUrl(module, "new"), R.string.tab_new));
        pageFactories.add(ItemListView.Factory.create(this, UrlUtil.getItemListUrl(module, "hot"), R.string.tab_hot));
    }
}
