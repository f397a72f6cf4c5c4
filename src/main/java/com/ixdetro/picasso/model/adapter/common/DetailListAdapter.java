/*
 * Lays out typed items in list rows for a grid-style base adapter and handles rows whose lead item
 * is of a different resource type than the adapter's meta info. A row position maps to its first
 * item as columns × position. Rows led by a matching item, or past the end, go to the base class's
 * getView. Other rows are built full width by the lead item's own meta info. getViewTypeCount
 * reports two types, so the list never recycles one kind of row view into the other.
 */
package com.ixdetro.picasso.model.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.ixdetro.picasso.model.bean.ItemBean;
import com.ixdetro.picasso.model.bean.ItemMetaInfo;
import com.ixdetro.picasso.model.bean.ItemViewHolder;
import com.ixdetro.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class DetailListAdapter<T extends ItemBean> extends BaseGridListViewAdapter {

    private ArrayList<T> mItems = new ArrayList<>();
    private LayoutInflater mInflater;
    protected ItemMetaInfo<T> mMetaInfo;

    /**
     * The caller's list object is kept, not copied, so later changes made through either reference
     * are seen by both.
     */
    public DetailListAdapter(Context context, ArrayList<T> items) {
        super(context);
        mItems = items;
    }

    public DetailListAdapter(Context context, ItemMetaInfo<T> metaInfo) {
        super(context);
        mMetaInfo = metaInfo;
        mInflater = LayoutInflater.from(context);
    }
    public ArrayList<T> getItems() {
        return mItems;
    }

    public void clearItems(){
        mItems.clear();
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 columns, row 2 starts at item 6. Type 1 (same value as ANOTHER_TYPE) is returned
        // only when that item exists and its resType differs from mMetaInfo.type. Otherwise the
        // type is 0 (same value as ITEM_TYPE).
        int viewIndex = mMetaInfo.columns * position;
        T item = null;
        if(viewIndex < mItems.size()){
            item = mItems.get(viewIndex);
        }
        if(item!=null && item.resType != mMetaInfo.type){
            return 1;
        }
        return 0;
    }

    private static final int VIEW_TYPE_COUNT = 2;
    private static final int ITEM_TYPE = 0;
    private static final int ANOTHER_TYPE = 1;

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Copies the varargs into a list so the single List overload does the adding and the notify.
     */
    public void addItems(T... items) {
        List<T> itemList = new ArrayList<T>();
        for (T item : items) {
            itemList.add(item);
        }
        addItems(itemList);
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Uses the same row-to-item mapping as getItemViewType, so this branch is taken exactly
        // for rows typed 1.
        int viewIndex = mMetaInfo.columns * position;
        T item = null;
        if(viewIndex < mItems.size()){
            item = mItems.get(viewIndex);
        }
        if(item==null){
            return super.getView(position, convertView, parent);
        }else{
            if(item.resType==mMetaInfo.type){
                return super.getView(position, convertView, parent);
            }
        }
        ItemMetaInfo<T> metaInfo = item.metaInfo();

        ItemViewHolder<T> holder;
        if(convertView==null){
            // The adapter-wide type chooses a dedicated factory for types 7 and 4, otherwise
            // single- or multi-column. If that factory returns null, the plain item view is used
            // instead.
            if(mMetaInfo.type == 7){
                convertView = metaInfo.createAlbumFeedsItemView(mInflater,viewIndex,item);
            }else if(mMetaInfo.type == 4){
                convertView = metaInfo.createRingFeedsItemView(mInflater,viewIndex,item);
            }else if(mMetaInfo.columns == 1){
                convertView = metaInfo.createFeedsItemView(mInflater,viewIndex,item);
            }else{
                convertView = metaInfo.createMultiColumnFeedsItemView(mInflater,viewIndex,item);
            }
            if(convertView ==null){
                convertView = metaInfo.createItemView(mInflater,viewIndex,item);
            }
            holder = metaInfo.createItemViewHolder(convertView,viewIndex,item);
            convertView.setTag(holder);
        }else{
            holder = (ItemViewHolder<T>)convertView.getTag();
        }

        int padding = DeviceUtil.dip2px(mContext, mMetaInfo.padding);
        float aspectRatio = metaInfo.aspectRatio;

        convertView.setPadding(padding,padding,padding,padding);
        if(aspectRatio>0){
            int width = parent.getWidth();
            // The view spans the whole parent width with height from the ratio: 1080 px wide at
            // ratio 1.5 gives 720 px.
            int height = (int)(width/aspectRatio);
            convertView.setLayoutParams(new AbsListView.LayoutParams(width,height));
        }

        holder.updateView(mContext, viewIndex, item);
        // Click handlers get the item index, not the row position, so they address the item
        // itself.
        convertView.setOnLongClickListener(new ListItemLongClickListener(viewIndex));
        convertView.setOnClickListener(new ListItemClickListener(viewIndex));
        return convertView;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // Here position indexes mItems directly, and layout values come from the item's own meta
        // info rather than the adapter's.
        T item = mItems.get(position);
        ItemMetaInfo<T> metaInfo = item.metaInfo();

        ItemViewHolder<T> holder;
        if(convertView==null){
            convertView = metaInfo.createItemView(mInflater,position,item);
            holder = metaInfo.createItemViewHolder(convertView,position,item);
            convertView.setTag(holder);
        }else{
            holder = (ItemViewHolder<T>)convertView.getTag();
        }

        int padding = DeviceUtil.dip2px(mContext, metaInfo.padding);
        float aspectRatio = metaInfo.aspectRatio;

        int columns = metaInfo.columns;
        convertView.setPadding(padding,padding,padding,padding);
        if(aspectRatio>0){
            // Each cell gets an equal share of the parent width: 1080 px over 3 columns is 360 px,
            // and a ratio of 0.75 makes it 480 px tall.
            int width = (int)(parent.getWidth()/(float)columns);
            int height = (int)(width/aspectRatio);
            convertView.setLayoutParams(new AbsListView.LayoutParams(width,height));
        }

        holder.updateView(mContext, position, item);
        return convertView;
    }

}
