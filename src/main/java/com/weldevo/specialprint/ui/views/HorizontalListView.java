/*
 * Row list for short adapters: all rows are created at once inside one horizontal LinearLayout,
 * with no recycling beyond reuse on rebuild. setAdapter registers mObserver, whose change and
 * invalidation callbacks both call fillViews. fillViews rebuilds the row and gives each row view a
 * click listener that forwards to the item click listener.
 */
package com.weldevo.specialprint.ui.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * List laid out in one horizontally scrolling row. Every row view of the adapter is built and
 * placed side by side; a data change rebuilds the row. Meant for short lists.
 */
public class HorizontalListView extends HorizontalScrollView {

    private LinearLayout mContainer;
    private ListAdapter mAdapter;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    /**
     * Registered only with the current adapter, so only that adapter's changes trigger a rebuild.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Unregistered from the old adapter so its later changes no longer rebuild this row.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        fillViews();
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void fillViews() {
        // Old row views are handed back as convertView so the adapter can reuse them.
        int old = mContainer.getChildCount();
        // The old children are copied out before removeAllViews, after which they can no longer be
        // read from the container.
        View[] olds = new View[old];
        for (int i = 0; i < old; i++) {
            olds[i] = mContainer.getChildAt(i);
        }
        mContainer.removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0, count = mAdapter.getCount(); i < count; i++) {
            // The old view at the same index is offered for reuse; positions beyond the old count
            // get null. Example: going from 3 rows to 5, positions 3 and 4 get null.
            View child = mAdapter.getView(i, i < old ? olds[i] : null, mContainer);
            final int position = i;
            // Replaces any click listener the adapter set on the row's root view.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // Passes null as the parent since this view is not an AdapterView; the id
                        // comes from the adapter.
                        mOnItemClickListener.onItemClick(null, v, position, mAdapter.getItemId(position));
                    }
                }
            });
            mContainer.addView(child);
        }
    }
}
