/*
 * Shows work pages in a grid of checkable cells, each with the page's hollow image at a fixed
 * aspect ratio. Tapping a cell's image flips the page's check flag and its icon, and
 * getSelectPages later collects the checked pages. The flag lives on the WorkPage objects, so it
 * survives view recycling and is redrawn from the page on each bind.
 */
package com.weldevo.specialprint.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Image;
import com.weldevo.specialprint.data.bean.base.PageImage;
import com.weldevo.specialprint.data.bean.base.WorkPage;
import com.weldevo.specialprint.system.global.OuerApplication;

import java.util.ArrayList;

public class SelectorGridAdapter extends AbsAdapter<WorkPage> {

    /**
     * Width-to-height ratio applied to every cell image.
     */
    private float mRatio;

    public SelectorGridAdapter(Context context, float ratio) {
        super(context);
        this.mRatio = ratio;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_add_page_selector_list_item, null);
            holder = new Holder();
            convertView.setTag(holder);

            ButterKnife.bind(holder, convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final WorkPage data = getItem(position);
        // Final copy so the click listener can update the icon of the cell it was set on.
        final Holder finalHolder = holder;

        holder.mSdvImage.setAspectRatio(mRatio);

        Image hollowImage = getHollowImage(data);
        if (hollowImage != null) {
            OuerApplication.mImageLoader.loadImage(holder.mSdvImage, hollowImage.getSmallUrl());
        } else {
            // Clearing the URI stops a recycled cell from keeping the previous page's image.
            holder.mSdvImage.setImageURI((Uri) null);
        }

        holder.mSdvImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                data.setCheck(!data.isCheck());
                if (data.isCheck()) {
                    finalHolder.mIvCheck.setImageResource(R.drawable.common_cb_select_pressed);
                } else {
                    finalHolder.mIvCheck.setImageResource(R.drawable.common_cb_select_normal);
                }
            }
        });

        if (data.isCheck()) {
            holder.mIvCheck.setImageResource(R.drawable.common_cb_select_pressed);
        } else {
            holder.mIvCheck.setImageResource(R.drawable.common_cb_select_normal);
        }

        return convertView;
    }

    /**
     * Finds the page image whose id equals the page's template media id and returns its hollow
     * image; the first match wins. Returns null when no id matches or the list is empty.
     */
    private Image getHollowImage(WorkPage workPage) {
        Image hollowImage = null;

        for (PageImage image : workPage.getPageImages()) {
            if (image.getId().equals(workPage.getTemplatePageMediaId())) {
                hollowImage = image.getHollowImage();
                break;
            }
        }

        return hollowImage;
    }

    /**
     * Returns a new list of checked pages in adapter order, e.g. [p1 checked, p2, p3 checked]
     * gives [p1, p3]; empty when the adapter has no items.
     */
    public ArrayList<WorkPage> getSelectPages(){
        ArrayList<WorkPage> pages = new ArrayList<WorkPage>();

        if (getCount() != 0) {
            for (WorkPage page : mList) {
                if (page.isCheck()) {
                    pages.add(page);
                }
            }
        }

        return pages;
    }

    class Holder {
        @Bind(R.id.image)
        SimpleDraweeView mSdvImage;
        @Bind(R.id.check)
        ImageView mIvCheck;
    }

}
