/*
 * Lists the addresses for the order dialog, one row each, followed by a last row at position
 * addresses.size() that reads as add-new-address. getItem returns null for that last row. Each
 * address row shows name and phone, then the joined address parts.
 */
package com.weldevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldevo.Models.Address;
import com.weldevo.specialprint.R;

import java.util.List;

/**
 * The user's addresses to pick one from in the order dialog, and a last row to add one.
 */
public class DialogAddressAdapter extends BaseAdapter {
    private Context context;
    private List<Address> addresses;

    public DialogAddressAdapter(Context context, List<Address> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    @Override
    public int getCount() {
        // Three addresses give four rows: positions 0 to 2 are addresses and position 3 is the add
        // row; an empty list gives only the add row.
        return addresses.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return i < addresses.size() ? addresses.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_address, viewGroup, false);
        }
        TextView name = (TextView) view.findViewById(R.id.address_name), detail = (TextView) view.findViewById(R.id.address_detail);
        // The add row clears the detail text because the reused view may still hold an address
        // from an earlier row.
        if (i == addresses.size()) {
            name.setText("添加新地址");
            detail.setText("");
            return view;
        }
        Address a = addresses.get(i);
        name.setText(a.getRealName() + " " + a.getPhoneNumber());
        // Province, city, area and detail are joined with no separator.
        detail.setText(a.getProvince() + a.getCity() + a.getArea() + a.getDetail());
        return view;
    }
}
