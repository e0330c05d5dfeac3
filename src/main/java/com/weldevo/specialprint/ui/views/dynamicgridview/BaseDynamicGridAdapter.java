/*
 * Holds the grid's items in a list of its own and answers the adapter calls from it.
 * DynamicGridView calls canReorder and reorderItems while a cell is dragged, and a subclass
 * supplies getView.
 */
package com.weldevo.specialprint.ui.views.dynamicgridview;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a DynamicGridView. Keeps its own copy of the items; a reorder moves one item from
 * its position to the new one and redraws the grid.
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter implements DynamicGridAdapterInterface {

    private Context mContext;
    private List<Object> mItems = new ArrayList<Object>();
    private int mColumnCount;

    protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        this.mContext = context;
        this.mColumnCount = columnCount;
        if (items != null) {
            // The given list is copied into mItems, so later changes to the caller's list are not
            // seen here; a null list gives an empty grid.
            mItems.addAll(items);
        }
    }

    /**
     * Returns the adapter's own list, not a copy, so edits made through it change what the grid
     * shows.
     */
    public List<Object> getItems() {
        return mItems;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever it is moved.
        return position;
    }

    @Override
    public boolean canReorder(int position) {
        return true;
    }

    @Override
    public void reorderItems(int originalPosition, int newPosition) {
        // A newPosition past the end is ignored. Otherwise the item is removed, then inserted at
        // newPosition: moving 0 to 2 in [A, B, C, D] gives [B, C, A, D].
        if (newPosition < getCount()) {
            mItems.add(newPosition, mItems.remove(originalPosition));
            notifyDataSetChanged();
        }
    }

    @Override
    public int getColumnCount() {
        return mColumnCount;
    }
}
