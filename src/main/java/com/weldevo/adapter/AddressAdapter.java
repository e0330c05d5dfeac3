/*
 * Gives TitledListAdapter one child per address plus a last child that reads as an add-address
 * row, whose child object is null.
 */
package com.weldevo.adapter;

import android.content.Context;

import com.weldevo.Models.Address;

import java.util.List;

/**
 * The user's addresses as the children of one group, and a last child to add one.
 */
public class AddressAdapter extends TitledListAdapter {
    private List<Address> items;

    public AddressAdapter(Context context, String title, List<Address> items) {
        super(context, title);
        this.items = items;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Two addresses give three children, the one at position 2 being the add row; an empty
        // list still gives that one row.
        return items.size() + 1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition < items.size() ? items.get(childPosition) : null;
    }

    @Override
    protected String childText(int childPosition) {
        if (childPosition < items.size()) {
            Address a = items.get(childPosition);
            // Name and phone go on the first line, and the four address parts follow joined with
            // no separator on the second.
            return a.getRealName() + " " + a.getPhoneNumber() + "\n" + a.getProvince() + a.getCity() + a.getArea() + a.getDetail();
        }
        return "添加收货地址";
    }
}
