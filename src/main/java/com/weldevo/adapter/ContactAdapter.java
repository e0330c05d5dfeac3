/*
 * Gives TitledListAdapter one child per phone number string, shown as it is; an empty list leaves
 * the group with no children.
 */
package com.weldevo.adapter;

import android.content.Context;

import java.util.List;

/**
 * The user's phone numbers as the children of one group.
 */
public class ContactAdapter extends TitledListAdapter {
    private List<String> items;

    public ContactAdapter(Context context, String title, List<String> items) {
        super(context, title);
        this.items = items;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return items.size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Positions past the end return null rather than throwing.
        return childPosition < items.size() ? items.get(childPosition) : null;
    }

    @Override
    protected String childText(int childPosition) {
        return items.get(childPosition);
    }
}
