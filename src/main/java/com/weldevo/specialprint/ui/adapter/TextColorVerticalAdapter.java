/*
 * Shows a list of RGB integers as color swatches, one row per item, and tracks which one is
 * chosen. Each row reuses a Holder kept in the view's tag. Tapping the small swatch records that
 * position, redraws the list so only that row shows the large swatch, and broadcasts the tapped
 * color.
 */
package com.weldevo.specialprint.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.system.global.OuerDispatcher;

/**
 * 文字颜色垂直adapter
 */
public class TextColorVerticalAdapter extends AbsAdapter<Integer> {

    /** 选中的颜色索引 */
    private int mSelectedIndex = 9;

    /**
     * Starts the selection at 9, so the tenth row is highlighted before any tap; with fewer than
     * ten items, no row shows the large swatch until one is tapped.
     */
    public TextColorVerticalAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_work_edit_vertical_color_item, null);
            holder = new Holder();
            convertView.setTag(holder);
            ButterKnife.bind(holder, convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final int color = getItem(position);
        // OR-ing in a full alpha byte makes the swatch opaque when the item holds only RGB bits,
        // e.g. 0xFF0000 becomes 0xFFFF0000; any alpha already in the item is forced to 0xFF.
        int colorValue = 0xFF000000 | color;
        holder.mViewColorLarge.setBackgroundColor(colorValue);
        holder.mViewColor.setBackgroundColor(colorValue);
        // The listener is set again on every bind, so a recycled row reports its current position
        // and color rather than those of the item it showed before.
        holder.mViewColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedIndex = position;
                notifyDataSetChanged();
                OuerDispatcher.sendTextColorChangedBroadcast(mContext, color);
            }
        });
        if (position == mSelectedIndex) {
            holder.mViewColorLarge.setVisibility(View.VISIBLE);
        } else {
            holder.mViewColorLarge.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 包含的组件
     */
    class Holder {
        @Bind(R.id.color_large)
        SimpleDraweeView mViewColorLarge;
        @Bind(R.id.color)
        SimpleDraweeView mViewColor;
    }
}
