/*
 * Shows each Template's image, loaded from its url through the shared ImageLoader. It goes into a
 * plain ImageView that fills its cell and keeps the whole template visible. Views are reused when
 * one is passed in. Item ids are the positions.
 */
package com.weldevo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldevo.Models.Template;

import java.util.List;

/**
 * The template cards of the card editor's show case.
 */
public class ShowCaseAdapter extends BaseAdapter {
    private Context context;
    private List<Template> templates;

    public ShowCaseAdapter(Context context, List<Template> templates) {
        this.context = context;
        this.templates = templates;
    }

    @Override
    public int getCount() {
        return templates.size();
    }

    @Override
    public Object getItem(int i) {
        return templates.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = new ImageView(context);
            // MATCH_PARENT both ways lets the image take the full cell given by the container.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // Every call loads the url again, so a reused view is given the new template.
        ImageLoader.getInstance().displayImage(templates.get(i).getUrl(), (ImageView) view);
        return view;
    }
}
