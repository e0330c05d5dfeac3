package com.weldevo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.weldevo.Models.Address;

import java.util.List;

/**
 * The user's addresses as the children of one group, and a last child to add one.
 */
public class AddressAdapter extends BaseExpandableListAdapter {
    private Context context;
    private String title;
    private List<Address> items;

    public AddressAdapter(Context context, String title, List<Address> items) {
        this.context = context;
        this.title = title;
        this.items = items;
    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return items.size() + 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return title;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition < items.size() ? items.get(childPosition) : null;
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
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView tv = convertView == null ? new TextView(context) : (TextView) convertView;
        tv.setPadding(60, 20, 20, 20);
        tv.setText(title);
        return tv;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView tv = convertView == null ? new TextView(context) : (TextView) convertView;
        tv.setPadding(60, 20, 20, 20);
        if (childPosition < items.size()) {
            Address a = items.get(childPosition);
            tv.setText(a.getRealName() + " " + a.getPhoneNumber() + "\n" + a.getProvince() + a.getCity() + a.getArea() + a.getDetail());
        } else {
            tv.setText("添加收货地址");
        }
        return tv;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
