/*
 * Flattens sections into one ListView list: each section gives a header row followed by its item
 * rows. locate maps a flat position back to a section and an in-section index, with -1 marking the
 * header. Every position-based adapter method goes through locate, so headers get a null item, id
 * -1 and their own view type.
 */
package com.ixdetro.picasso.model.adapter.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组的列表:每组先是一行组头,再是这组的行
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += getCountForSection(section) + 1;
        }
        return count;
    }

    /**
     * 列表的第position行是哪一组的第几行,组头为-1
     */
    private int[] locate(int position) {
        // Subtracts each section's size including its header; with sections of 2 and 3 items,
        // position 4 becomes 1 after section 0, giving section 1, index 0.
        for (int section = 0; section < getSectionCount(); section++) {
            int size = getCountForSection(section) + 1;
            if (position < size) {
                return new int[]{section, position - 1};
            }
            position -= size;
        }
        // Reached for positions at or past getCount.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public Object getItem(int position) {
        int[] place = locate(position);
        return place[1] < 0 ? null : getItem(place[0], place[1]);
    }

    @Override
    public long getItemId(int position) {
        int[] place = locate(position);
        return place[1] < 0 ? -1 : getItemId(place[0], place[1]);
    }

    @Override
    public int getViewTypeCount() {
        // Two types, so ListView recycles headers only into headers and items only into items.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] place = locate(position);
        if (place[1] < 0) {
            return getSectionHeaderView(place[0], convertView, parent);
        }
        return getItemView(place[0], place[1], convertView, parent);
    }
}
