/*
 * Shows one cover image per TemplateGroup, reusing the sticker item layout but binding only its
 * stick_img view. Images load asynchronously through the Universal Image Loader singleton, which
 * has to be initialised before getView runs.
 */
package com.weldevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldevo.Models.TemplateGroup;
import com.weldevo.specialprint.R;

import java.util.List;

public class TemplateAdapter extends BaseAdapter {
    private Context context;
    private List<TemplateGroup> templateGroups;

    public TemplateAdapter(Context context, List<TemplateGroup> templateGroups) {
        this.context = context;
        this.templateGroups = templateGroups;
    }

    @Override
    public int getCount() {
        return templateGroups.size();
    }

    @Override
    public Object getItem(int position) {
        return templateGroups.get(position);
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
            view = inflater.inflate(R.layout.item_sticker, null);
        }
        // The holder caches only the image view; the layout's other views stay as inflated.
        urlHolder holder = (urlHolder) view.getTag();
        if (holder == null) {
            holder = new urlHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.stick_img);
            view.setTag(holder);
        }

            // A group shows an image only when its cover image string is non-empty; the test reads
            // getCoverimage, while the loaded URL comes from getCoverPreview.
            if (!templateGroups.get(position).getCoverimage().equals("")) {
                ImageLoader.getInstance().displayImage(templateGroups.get(position).getCoverPreview(), holder.imageView);
            } else {
                // Cancelling any pending load and clearing the drawable keeps a recycled row from
                // finishing or showing the previous group's image.
                ImageLoader.getInstance().cancelDisplayTask(holder.imageView);
                holder.imageView.setImageDrawable(null);
            }

        return view;
    }


    private class urlHolder {
        ImageView imageView;
    }
}
