package com.weldevo.View;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Space;

/**
 * A grid with a header row above its cells: the header takes the first row, that is the first
 * getNumColumns() positions (the header at the first, empty cells after it).
 */
public class HeaderGridView extends GridView {
    private View header;
    private int columns = 1;
    private ListAdapter adapter;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view, Object data, boolean isSelectable) {
        header = view;
    }

    @Override
    public void setNumColumns(int numColumns) {
        columns = numColumns;
        super.setNumColumns(numColumns);
        if (adapter != null) setAdapter(adapter);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter == null || header == null ? adapter : new HeaderAdapter(adapter));
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter inner;

        HeaderAdapter(ListAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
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

        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) return header;
            if (position < columns) return new Space(parent.getContext());
            return inner.getView(position - columns, convertView == header || convertView instanceof Space ? null : convertView, parent);
        }
    }
}
