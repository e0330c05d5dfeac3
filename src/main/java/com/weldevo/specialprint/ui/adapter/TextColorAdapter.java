/*
 * Shows a horizontal row of color swatches and keeps one of them marked as selected. A tap stores
 * the tapped position and redraws every cell so only that one shows its border. It then broadcasts
 * the chosen color through OuerDispatcher.
 */
package com.weldevo.specialprint.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.weldevo.specialprint.R;
import com.weldevo.specialprint.system.global.OuerDispatcher;

public class TextColorAdapter extends AbsAdapter<Integer>
{
    /**
     * Starts at 9, so the tenth color is marked before any tap; with fewer than ten colors none is
     * marked.
     */
    private int mSelectedIndex = 9;
    
    public TextColorAdapter(Context context)
    {
        super(context);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final Holder holder;
        
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.layout_work_edit_horizontal_color_item, null);
            
            holder = new Holder();
            convertView.setTag(holder);
            
            ButterKnife.bind(holder, convertView);
        }
        else
        {
            holder = (Holder) convertView.getTag();
        }
        
        final int data = getItem(position);
        
        // Colors are held without alpha, and OR-ing in full alpha makes them opaque; for example
        // 0x00FF00 becomes 0xFF00FF00.
        holder.mViewColor.setBackgroundColor(0xFF000000 | data);
        holder.mViewColorLarge.setBackgroundColor(0xFF000000 | data);
        
        holder.mViewColor.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Redrawing all cells is what removes the border from the previously selected one.
                mSelectedIndex = position;
                
                notifyDataSetChanged();
                
                OuerDispatcher.sendTextColorChangedBroadcast(mContext, data);
            }
        });
        
        if (position == mSelectedIndex)
        {
            holder.mRlBorder.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.mRlBorder.setVisibility(View.GONE);
        }
        
        return convertView;
    }
    
    class Holder
    {
        @Bind(R.id.color)
        View mViewColor;
        
        @Bind(R.id.color_large)
        View mViewColorLarge;
        
        @Bind(R.id.border)
        RelativeLayout mRlBorder;
    }
}
