/*
 * Base adapter that holds its rows in mList; subclasses supply getView and read rows through
 * getItem or getData. getCount treats a null list as empty, so setList(null) shows no rows.
 */
package com.weldevo.specialprint.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter base. Holds the rows in mList; setList keeps the caller's list object (callers edit
 * it in place and then call notifyDataSetChanged), addList appends, clearAll empties.
 */
public abstract class AbsAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mList = new ArrayList<T>();

    public AbsAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setList(List<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * A null argument only refreshes. A null mList left by setList(null) is replaced with a new
     * list before appending.
     */
    public void addList(List<T> list) {
        if (list != null) {
            if (mList == null) {
                mList = new ArrayList<T>();
            }
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearAll() {
        if (mList != null) {
            mList.clear();
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        // Not null-checked: callers stay within getCount, which is zero when mList is null.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }
}
