/*
 * Supplies a list with seven fixed Chinese category labels and highlights the row whose position
 * equals clickPosition. getView inflates item_styles for new rows, caches the title TextView in a
 * holder stored as the view tag, then sets the label by position and picks the colour. Callers
 * move the highlight with setClickPosition, which stores the index and makes the attached view
 * rebind its visible rows.
 */
package com.weldevo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldevo.specialprint.R;

public class StickAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts at 0, so the first label is highlighted until setClickPosition is called; a value
     * outside 0–6 leaves no row highlighted.
     */
    private int clickPosition;//单击的位置

    public StickAdapter(Context context) {
        this.context = context;
        this.clickPosition = 0;
    }

    @Override
    public int getCount() {
        // Fixed at seven to match the cases in getView's switch, so the count and the labels must
        // change together.
        return 7;
    }

    @Override
    public Object getItem(int position) {
        return position;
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
        // A recycled view already carries its holder, so findViewById runs only once per inflated
        // row.
        goodsHolder holder = (goodsHolder) view.getTag();
        if (holder == null) {
            holder = new goodsHolder();
            holder.title = (TextView) view.findViewById(R.id.style_title);
            view.setTag(holder);
        }

        switch (position){
            case 0:
                holder.title.setText("卡通");
                break;
            case 1:
                holder.title.setText("表情");
                break;
            case 2:
                holder.title.setText("新鲜");
                break;
            case 3:
                holder.title.setText("文学");
                break;
            case 4:
                holder.title.setText("情感");
                break;
            case 5:
                holder.title.setText("旅行");
                break;
            case 6:
                holder.title.setText("天气");
                break;
            default:
                break;
        }
        // Both branches set a colour on every bind, because a recycled row may still hold the
        // highlight from its earlier position.
        if(clickPosition==position){
            holder.title.setTextColor(context.getResources().getColor(R.color.banner));
        }else{
            holder.title.setTextColor(Color.parseColor("#999999"));
        }
        return view;
    }

    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
        notifyDataSetChanged();
    }

    public int getClickPosition() {
        return clickPosition;
    }


    private class goodsHolder {
        TextView title;
    }
}
