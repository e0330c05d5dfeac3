/*
 * Lists TemplateStyle titles and highlights the row at clickPosition, working like StickAdapter
 * but taking its labels from the supplied list. getView reuses rows through a holder in the view
 * tag, sets the title and picks the colour; setClickPosition moves the highlight by triggering a
 * rebind.
 */
package com.weldevo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldevo.Models.TemplateStyle;
import com.weldevo.specialprint.R;

import java.util.List;

public class StyleAdapter extends BaseAdapter {
    private Context context;
    private List<TemplateStyle> styles;
    private int clickPosition;//单击的位置

    public StyleAdapter(Context context, List<TemplateStyle> styles) {
        this.context = context;
        this.styles = styles;
        this.clickPosition = 0;
    }

    @Override
    public int getCount() {
        // The count follows the list passed to the constructor, which is held by reference and
        // read on every call.
        return styles.size();
    }

    @Override
    public Object getItem(int position) {
        return styles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_styles, null);
        }
        goodsHolder holder = (goodsHolder) view.getTag();
        if (holder == null) {
            holder = new goodsHolder();
            holder.title = (TextView) view.findViewById(R.id.style_title);
            view.setTag(holder);
        }

        holder.title.setText(styles.get(position).getTitle());
        // Both branches set a colour on every bind, so a recycled row never keeps an old
        // highlight.
        if(clickPosition==position){
            holder.title.setTextColor(context.getResources().getColor(R.color.banner));
        }else{
            holder.title.setTextColor(Color.parseColor("#999999"));
        }
        return view;
    }

    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
        // The rebind is what moves the highlight; storing the value alone would leave the old row
        // coloured until it was redrawn.
        notifyDataSetChanged();
    }

    public int getClickPosition() {
        return clickPosition;
    }


    private class goodsHolder {
        TextView title;
    }
}
