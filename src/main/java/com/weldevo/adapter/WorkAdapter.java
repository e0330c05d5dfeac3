/*
 * Binds each Work into a grid cell showing its thumbnail, comment and praise counts, and a
 * formatted creation time. getView caches four child views in a holder kept as the view tag, fills
 * the counts and time on every bind, and starts an image load only when the cell's remembered URL
 * differs from the work's thumbnail URL.
 */
package com.weldevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldevo.Models.Work;
import com.weldevo.Util.Conversion;
import com.weldevo.View.PefertSquareImageView;
import com.weldevo.specialprint.R;

import java.util.ArrayList;

public class WorkAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Work> works;

    public WorkAdapter(Context context, ArrayList<Work> works) {
        this.context = context;
        this.works = works;
    }

    @Override
    public int getCount() {
        return works.size();
    }

    @Override
    public Object getItem(int position) {
        return works.get(position);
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
            view = inflater.inflate(R.layout.item_work_grid, null);
        }
        workHolder holder = (workHolder) view.getTag();
        if (holder == null) {
            holder = new workHolder();
            holder.commentNum = (TextView) view.findViewById(R.id.comment_num);
            holder.pariseNum = (TextView)view.findViewById(R.id.parise_num);
            holder.cover = (PefertSquareImageView)view.findViewById(R.id.cover);
            // This id comes from the com.rey.material R class rather than the app's own.
            holder.time = (TextView)view.findViewById(com.rey.material.R.id.time);
            view.setTag(holder);
        }

        String url = works.get(position).getPicture().getThumbnail();
        holder.commentNum.setText(String.valueOf(works.get(position).getCommentCount()));
        holder.pariseNum.setText(String.valueOf(works.get(position).getPraiseCount()));
        holder.time.setText(Conversion.getDateToStringWrok(works.get(position).getCreateTime()));
        // The cover's tag holds the last URL requested for this cell, so rebinding the same work
        // skips a reload; a recycled cell with a different URL, or a new one with no tag, starts a
        // load.
        if (holder.cover.getTag() == null || !holder.cover.getTag().equals(url)) {
            ImageLoader.getInstance().displayImage(url, holder.cover);
            holder.cover.setTag(url);
        }

        return view;
    }

    private class workHolder {
        PefertSquareImageView cover;
        TextView commentNum;
        TextView pariseNum;
        TextView time;
    }


}
