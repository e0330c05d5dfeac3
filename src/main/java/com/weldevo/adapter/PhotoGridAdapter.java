/*
 * Shows each Uri from the card editor's pages in a square cell cropped to fill it. The image is
 * set straight on the ImageView with setImageURI, with no image loader in between. Item ids are
 * the positions.
 */
package com.weldevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.net.Uri;
import android.widget.ImageView;

import com.weldevo.View.SquareImageView;

import java.util.List;

/**
 * The thumbnails of the pages made in the card editor.
 */
public class PhotoGridAdapter extends BaseAdapter {
    private Context context;
    private List<Uri> uris;

    public PhotoGridAdapter(Context context, List<Uri> uris) {
        this.context = context;
        this.uris = uris;
    }

    @Override
    public int getCount() {
        return uris.size();
    }

    @Override
    public Object getItem(int i) {
        return uris.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // A new SquareImageView is made only when none is passed in; the scale type is set
            // once here because it stays on the view when reused.
            view = new SquareImageView(context);
            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        ((ImageView) view).setImageURI(uris.get(i));
        return view;
    }
}
