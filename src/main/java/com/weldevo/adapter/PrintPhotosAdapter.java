/*
 * Shows each file path of an order's pictures in a square, center-cropped cell. The path is turned
 * into a file address that the shared ImageLoader loads. Cells are reused when one is passed in.
 * Item ids are the positions.
 */
package com.weldevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldevo.View.SquareImageView;

import java.util.List;

/**
 * The pictures of an order to choose one from (file paths).
 */
public class PrintPhotosAdapter extends BaseAdapter {
    private Context context;
    private List<String> photos;

    public PrintPhotosAdapter(Context context, List<String> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int i) {
        return photos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Square cells keep the grid rows even whatever the pictures' proportions are.
            view = new SquareImageView(context);
            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        ImageLoader.getInstance().displayImage("file://" + photos.get(i), (ImageView) view);
        return view;
    }
}
