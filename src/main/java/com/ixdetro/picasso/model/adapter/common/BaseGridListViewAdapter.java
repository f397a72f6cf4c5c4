/*
 * Shows a flat list of grid items in a ListView by making each ListView row a horizontal
 * LinearLayout of numColumns cells. Subclasses supply getItemCount and getItemView per item.
 * getCount converts items to rows, and getView fills one row, reusing a recycled row when it has
 * the same cell count. Cell clicks and long clicks reach one GridItemClickListener with the item
 * index, not the row.
 */
package com.ixdetro.picasso.model.adapter.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.ixdetro.util.DeviceUtil;

/**
 * 用ListView显示网格:每行numColumns个格子,格子由getItemView给出
 */
public abstract class BaseGridListViewAdapter extends BaseAdapter {
    protected Context mContext;
    private int mNumColumns = 1;
    private float mAspectRatio;
    private int mMargin;
    private int mPadding;
    private GridItemClickListener mGridItemClickListener;

    public interface GridItemClickListener {
        /** position是项的位置 */
        void onGridItemClicked(View v, int position, long id);
    }

    public BaseGridListViewAdapter(Context context) {
        mContext = context;
    }

    public void setNumColumns(int numColumns) {
        // Clamped to at least 1 so the division in getCount never divides by zero.
        mNumColumns = Math.max(1, numColumns);
    }

    public void setAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    /** 行的左右留白,dp */
    public void setMargin(int margin) {
        mMargin = margin;
    }

    /** 格子间的留白,dp */
    public void setPadding(int padding) {
        mPadding = padding;
    }

    public void setOnGridClickListener(GridItemClickListener listener) {
        mGridItemClickListener = listener;
    }

    public abstract int getItemCount();

    protected abstract View getItemView(int itemIndex, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        // Ceiling division: 7 items in 3 columns gives (7 + 2) / 3 = 3 rows; 0 items gives 0 rows.
        return (getItemCount() + mNumColumns - 1) / mNumColumns;
    }

    @Override
    public View getView(int row, View convertView, ViewGroup parent) {
        LinearLayout rowView = convertView instanceof LinearLayout ? (LinearLayout) convertView : null;
        // A recycled row is kept only with the same cell count; otherwise a fresh row is built
        // with mMargin converted from dp to pixels as left and right padding.
        if (rowView == null || rowView.getChildCount() != mNumColumns) {
            rowView = new LinearLayout(mContext);
            int margin = DeviceUtil.dip2px(mContext, mMargin);
            rowView.setPadding(margin, 0, margin, 0);
        }
        for (int column = 0; column < mNumColumns; column++) {
            // Row 2 in 3 columns covers item indexes 6, 7 and 8.
            int itemIndex = row * mNumColumns + column;
            View old = column < rowView.getChildCount() ? rowView.getChildAt(column) : null;
            View cell;
            if (itemIndex < getItemCount()) {
                // An old cell is offered for reuse only if it has a tag; untagged cells, such as
                // the plain placeholder views made below, are passed as null.
                cell = getItemView(itemIndex, old == null || old.getTag() == null ? null : old, parent);
                cell.setOnClickListener(new ListItemClickListener(itemIndex));
                cell.setOnLongClickListener(new ListItemLongClickListener(itemIndex));
                cell.setVisibility(View.VISIBLE);
            } else {
                // Slots past the last item keep a view but turn INVISIBLE, so the last row's cells
                // keep their widths.
                cell = old == null ? new View(mContext) : old;
                cell.setVisibility(View.INVISIBLE);
            }
            // The child is swapped only when a different view came back, keeping cell order equal
            // to column order.
            if (cell != old) {
                if (old != null) {
                    rowView.removeViewAt(column);
                }
                rowView.addView(cell, column);
            }
            // Width 0 with weight 1 splits the row evenly; a positive cell height is kept,
            // otherwise the height wraps content.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, cell.getLayoutParams() == null
                    || cell.getLayoutParams().height <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT
                    : cell.getLayoutParams().height, 1);
            cell.setLayoutParams(params);
        }
        return rowView;
    }

    class ListItemClickListener implements View.OnClickListener {
        private final int mItemIndex;

        ListItemClickListener(int itemIndex) {
            mItemIndex = itemIndex;
        }

        @Override
        public void onClick(View v) {
            if (mGridItemClickListener != null) {
                mGridItemClickListener.onGridItemClicked(v, mItemIndex, getItemId(mItemIndex));
            }
        }
    }

    class ListItemLongClickListener implements View.OnLongClickListener {
        private final int mItemIndex;

        ListItemLongClickListener(int itemIndex) {
            mItemIndex = itemIndex;
        }

        @Override
        public boolean onLongClick(View v) {
            if (mGridItemClickListener != null) {
                // Long clicks go to the same listener as clicks and are consumed only when a
                // listener is set.
                mGridItemClickListener.onGridItemClicked(v, mItemIndex, getItemId(mItemIndex));
                return true;
            }
            return false;
        }
    }
}
