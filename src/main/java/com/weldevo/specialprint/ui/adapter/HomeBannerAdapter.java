/*
 * Pages the home screen's banners. Each page is a newly inflated view showing the banner's medium
 * image. It is added to the container when created and removed when destroyed. A tap parses the
 * banner's target URL and routes by its path: /product and /topic open detail screens with the id
 * query parameter, and any other URL opens a web screen.
 */
package com.weldevo.specialprint.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.base.utils.UtilLog;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Banner;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.views.looppager.BasePagerAdapter;

import java.util.List;

public class HomeBannerAdapter extends BasePagerAdapter {
    private List<Banner> mList;
    private Context mContext;
    private LayoutInflater mInflater;

    public HomeBannerAdapter(Context context, List<Banner> datas) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = datas;
    }

    @Override
    public int getCount() {
        // The page count follows the list passed to the constructor. The list is held by
        // reference, not copied.
        return UtilList.getCount(mList);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the page view itself, so comparing identity is
        // enough.
        return view == ((View) object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added for this position.
        container.removeView((View) object);
    }

    /**
     * Pages are not recycled. Each call inflates a new view, and that view is the key later given
     * to isViewFromObject and destroyItem.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Banner data = mList.get(position);
        View convertView = mInflater.inflate(R.layout.layout_home_banner_image, null);
        SimpleDraweeView sdvImage = (SimpleDraweeView) convertView.findViewById(R.id.image);
        OuerApplication.mImageLoader.loadImage(sdvImage, data.getImage().getMediumUrl());
        sdvImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while parsing or dispatching is only logged, so a bad target URL
                // makes the tap do nothing instead of crashing.
                try {
                    Uri uri = Uri.parse(data.getTargetUrl());
                    String path = uri.getPath();
                    if ("/product".equals(path)) {
                        String id = uri.getQueryParameter("id");
                        OuerDispatcher.goProductDetailActivity(mContext, id);
                    } else if ("/topic".equals(path)) {
                        String id = uri.getQueryParameter("id");
                        OuerDispatcher.goTopicDetailActivity(mContext, id);
                    } else {
                        // For the fallback, the full original URL is passed on rather than the
                        // parsed parts.
                        OuerDispatcher.goWebActivity(mContext, data.getTargetUrl(), null);
                    }
                } catch (Exception ex) {
                    UtilLog.e("error targetUrl: " + ex.getMessage());
                }
            }
        });
        // The page must be added to the container before it is returned, as the pager expects.
        container.addView(convertView);
        return convertView;
    }
}
