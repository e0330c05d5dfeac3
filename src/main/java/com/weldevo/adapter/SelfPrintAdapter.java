/*
 * Lists the user's own prints, showing each one's thumbnail, product name and text in an asset
 * font. Rows keep a holder in their tag, and the cover view keeps the URL it last loaded in its
 * own tag, so rebinding a row to the same print does not request the image again.
 */
package com.weldevo.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldevo.Models.Print;
import com.weldevo.View.LinedEditText;
import com.weldevo.specialprint.R;

import java.util.ArrayList;

public class SelfPrintAdapter extends BaseAdapter {
    private ArrayList<Print> works;
    private Context context;


    public SelfPrintAdapter(Context context, ArrayList<Print> works) {
        this.context = context;
        this.works = works;
    }

    @Override
    public int getCount() {
        return works.size();
    }

    @Override
    public Object getItem(int i) {
        return works.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.item_self_print, null);
        }
        workHolder holder = (workHolder) view.getTag();
        if (holder == null) {
            holder = new workHolder();
            holder.cover = (ImageView) view.findViewById(R.id.photo);
            holder.from = (TextView) view.findViewById(R.id.from);
            holder.content = (LinedEditText) view.findViewById(R.id.edit_text);
            holder.content.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/momo_xinjian.ttf"));
            holder.from.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/momo_xinjian.ttf"));
            view.setTag(holder);
        }
        // The thumbnail URL is used here, not the origin URL.
        String url = works.get(i).getPicture().getThumbnail();

        holder.from.setText(works.get(i).getProductName());
        holder.content.setText(works.get(i).getTextwords());

        // The cover's own tag holds the URL last requested for it; a missing or different tag
        // starts a new load, e.g. a row recycled from another print reloads, while the same print
        // rebinding skips the request.
        if (holder.cover.getTag() == null || !holder.cover.getTag().equals(url)) {
            ImageLoader.getInstance().displayImage(url, holder.cover);
            holder.cover.setTag(url);
        }

        return view;
    }

    private class workHolder {
        ImageView cover;
        LinedEditText content;
        TextView from;
    }
}
