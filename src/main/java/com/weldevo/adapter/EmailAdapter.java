package com.weldevo.adapter;

import android.content.Context;

import java.util.List;

/**
 * The user's email as the child of one group, or a child to set one when there is none.
 */
public class EmailAdapter extends TitledListAdapter {
    private List<String> items;

    public EmailAdapter(Context context, String title, List<String> items) {
        super(context, title);
        this.items = items;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return items.isEmpty() ? 1 : items.size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition < items.size() ? items.get(childPosition) : null;
    }

    @Override
    protected String childText(int childPosition) {
        return childPosition < items.size() ? items.get(childPosition) : "添加邮箱";
    }
}
