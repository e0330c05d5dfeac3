/*
 * Shows a template's images as rows of fixed-proportion thumbnails, each loaded from its small URL
 * into a recycled Holder view.
 */
package com.weldevo.specialprint.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Image;
import com.weldevo.specialprint.system.global.OuerApplication;

public class TempletDetailAdapter extends AbsAdapter<Image>
{
    /**
     * Width-to-height ratio applied to every image view; 1.5 means a view 300 px wide is 200 px
     * tall.
     */
    private float mRatio = 1.5f;
    
    public TempletDetailAdapter(Context context)
    {
        super(context);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final Holder holder;
        
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.layout_templet_detail_item, null);
            
            holder = new Holder();
            convertView.setTag(holder);
            
            ButterKnife.bind(holder, convertView);
        }
        else
        {
            holder = (Holder) convertView.getTag();
        }
        
        final Image data = getItem(position);
        
        // Set on each call so that recycled rows pick up a ratio changed since they were first
        // bound.
        holder.mSdvImage.setAspectRatio(mRatio);
        
        OuerApplication.mImageLoader.loadImage(holder.mSdvImage, data.getSmallUrl());
        
        return convertView;
    }
    
    /**
     * Does not notify the adapter, so rows already on screen keep the old ratio until they are
     * drawn again.
     */
    public void setRatio(float ratio)
    {
        mRatio = ratio;
    }
    
    class Holder
    {
        @Bind(R.id.image)
        SimpleDraweeView mSdvImage;
    }
}
