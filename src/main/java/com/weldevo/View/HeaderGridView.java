package com.weldevo.View;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A grid with a header row above its cells: the header takes the first row, that is the first
 * getNumColumns() positions (the header at the first, fillers after it). GridView measures each cell
 * at the column width and starts the next row at the bottom of the row's last cell, so the header
 * sits in a row view measured at the grid's full inner width, and each filler is as high as it.
 */
public class HeaderGridView extends GridView {
    private HeaderRow headerRow;
    // No initializer: GridView's constructor sets it through setNumColumns (from android:numColumns),
    // and an initializer would run after that and undo it.
    private int columns;
    private ListAdapter adapter;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view, Object data, boolean isSelectable) {
        headerRow = new HeaderRow(getContext(), view);
    }

    @Override
    public void setNumColumns(int numColumns) {
        columns = numColumns;
        super.setNumColumns(numColumns);
        if (adapter != null) setAdapter(adapter);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        ListAdapter old = getAdapter();
        if (old instanceof HeaderAdapter) ((HeaderAdapter) old).release();
        this.adapter = adapter;
        super.setAdapter(adapter == null || headerRow == null ? adapter : new HeaderAdapter(adapter));
    }

    @Override
    protected void layoutChildren() {
        // a header that changed (texts came) is measured again; its fillers must follow its height
        if (headerRow != null && headerRow.isLayoutRequested()) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof Filler) getChildAt(i).forceLayout();
            }
        }
        super.layoutChildren();
    }

    /** Holds the header at the grid's inner width, whatever column width the grid gives it. */
    private class HeaderRow extends ViewGroup {
        HeaderRow(Context context, View header) {
            super(context);
            addView(header);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            if (width <= 0) width = MeasureSpec.getSize(widthMeasureSpec);
            View header = getChildAt(0);
            header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            setMeasuredDimension(width, header.getMeasuredHeight());
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            View header = getChildAt(0);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
    }

    /** An empty cell beside the header, as high as the header, so the next row starts below it. */
    private class Filler extends View {
        Filler(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), headerRow.getMeasuredHeight());
        }
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter inner;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        };

        HeaderAdapter(ListAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(observer);
        }

        void release() {
            inner.unregisterDataSetObserver(observer);
        }

        public int getCount() {
            return columns + inner.getCount();
        }

        public Object getItem(int position) {
            return position < columns ? null : inner.getItem(position - columns);
        }

        public long getItemId(int position) {
            return position < columns ? -1 : inner.getItemId(position - columns);
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= columns;
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // the header and its fillers are not recycled as cells
            return position < columns ? AdapterView.ITEM_VIEW_TYPE_IGNORE : inner.getItemViewType(position - columns);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) return headerRow;
            if (position < columns) return new Filler(parent.getContext());
            return inner.getView(position - columns, convertView, parent);
        }
    }
}
