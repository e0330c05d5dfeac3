/*
 * Drives an expandable list that has exactly one group, whose title is the string given to the
 * constructor. Subclasses supply the child count, the child objects and the text of each child
 * through childText. This class builds the group row and child rows as TextViews with fixed
 * padding, reusing a passed-in view by casting it. Ids are the positions and are reported as
 * unstable.
 */
package com.weldevo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

/**
 * One titled group whose children are rows of text; the subclasses give the rows.
 */
public abstract class TitledListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private String title;

    protected TitledListAdapter(Context context, String title) {
        this.context = context;
        this.title = title;
    }

    /** The text of a child row. */
    protected abstract String childText(int childPosition);

    @Override
    public int getGroupCount() {
        // With one group, groupPosition is always 0, which is why the subclasses ignore it.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return title;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not stable across data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The cast works because every reused view is one of the TextViews made in this class.
        TextView tv = convertView == null ? new TextView(context) : (TextView) convertView;
        // setPadding takes pixels, not density-independent units, so the indent differs with
        // screen density.
        tv.setPadding(60, 20, 20, 20);
        tv.setText(title);
        return tv;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView tv = convertView == null ? new TextView(context) : (TextView) convertView;
        tv.setPadding(60, 20, 20, 20);
        // The row text comes from the subclass for this child position.
        tv.setText(childText(childPosition));
        return tv;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, including the add rows the subclasses append.
        return true;
    }
}
