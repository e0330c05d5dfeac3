/*
 * Pager adapter over the caller's image list, which it keeps rather than copies. Each page is an
 * inflated image view showing the medium-size URL. instantiateItem returns that view as the page
 * key, isViewFromObject matches by identity, and destroyItem removes the same view from the
 * container.
 */
package com.weldevo.specialprint.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Image;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.views.looppager.BasePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Product image pager with one page per Image. Tapping a page opens the full-size images, starting
 * at that page.
 */
public class ProductDetailImagesAdapter extends BasePagerAdapter {
    private List<Image> mList;
    private Context mContext;
    private LayoutInflater mInflater;

    public ProductDetailImagesAdapter(Context context, List<Image> datas) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = datas;
    }

    @Override
    public int getCount() {
        return UtilList.getCount(mList);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final Image data = mList.get(position);
        // Inflated without a parent and added to the container below, since the pager owns page
        // placement.
        View convertView = mInflater.inflate(R.layout.layout_home_banner_image, null);
        SimpleDraweeView sdvImage = (SimpleDraweeView) convertView.findViewById(R.id.image);
        // Pages show the medium-size image; the preview instead gets each image's full URL from
        // getUrl.
        OuerApplication.mImageLoader.loadImage(sdvImage, data.getMediumUrl());
        sdvImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built at tap time from the current list, so the preview lists every image in
                // order. Example: with three images, tapping the second opens the preview at index
                // 1 over all three URLs.
                ArrayList<String> urls = new ArrayList<String>();
                for (Image image : mList) {
                    urls.add(image.getUrl());
                }
                OuerDispatcher.goImagePreviewActivity(mContext, null, position, urls);
            }
        });
        container.addView(convertView);
        return convertView;
    }
}
