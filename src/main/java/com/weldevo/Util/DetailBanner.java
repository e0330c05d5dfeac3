/*
 * Fills the pager found under the root with one centre-cropped image per photo. The pager asks for
 * pages as they are needed, each loading its photo's origin address through the shared
 * ImageLoader, and pages it lets go are removed.
 */
package com.weldevo.Util;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldevo.Models.Photo;
import com.weldevo.specialprint.R;

import java.util.List;

/**
 * The picture pager at the top of a detail page (view detail_banner under the given root): one
 * page per photo.
 */
public class DetailBanner {

    public DetailBanner(View root, final Context context, final List<Photo> photos) {
        ViewPager pager = (ViewPager) root.findViewById(R.id.detail_banner);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A null list shows an empty pager.
                return photos == null ? 0 : photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so identity matches it.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(context);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage(photos.get(position).getOrigin(), iv);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the discarded view keeps the container from piling up pages.
                container.removeView((View) object);
            }
        });
    }
}
