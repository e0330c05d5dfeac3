/*
 * Lists the templates for one product, and each row shows up to four preview images at the
 * template's own ratio, a name with its size, and two tap targets. Tapping the row opens the work
 * editor and the detail button opens the template detail screen. Both pass the template together
 * with the product id given to the constructor. Views are recycled through a Holder kept in the
 * row's tag.
 */
package com.weldevo.specialprint.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Image;
import com.weldevo.specialprint.data.bean.base.Templet;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;

import java.util.List;

public class TempletListAdapter extends AbsAdapter<Templet>
{
    /**
     * Product id fixed at construction and forwarded with both navigation calls in this adapter.
     */
    private String mProductId;
    
    public TempletListAdapter(Context context, String productId)
    {
        super(context);
        mProductId = productId;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final Holder holder;
        
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.layout_templet_list_item, null);
            
            holder = new Holder();
            convertView.setTag(holder);
            
            ButterKnife.bind(holder, convertView);
        }
        else
        {
            holder = (Holder) convertView.getTag();
        }
        
        final Templet data = getItem(position);
        
        // Listeners are set again on each call so a recycled row opens the template it now shows;
        // data is final so the listener can capture it.
        holder.mLlRoot.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                OuerDispatcher.goWorkEditActivity(mContext, data, mProductId);
            }
        });
        
        // All four slots take the template's ratio, so with a ratio of 0.75 each image view is
        // three quarters as wide as it is tall.
        holder.mSdvImage0.setAspectRatio(data.getRatio());
        holder.mSdvImage1.setAspectRatio(data.getRatio());
        holder.mSdvImage2.setAspectRatio(data.getRatio());
        holder.mSdvImage3.setAspectRatio(data.getRatio());
        
        List<Image> images = data.getPreviewImages();
        // Only the first four preview images are used and extra ones are ignored. With fewer than
        // four, the remaining slots are cleared.
        int count = UtilList.getCount(images);
        if (count > 0)
        {
            OuerApplication.mImageLoader.loadImage(holder.mSdvImage0, images.get(0).getSmallUrl());
        }
        else
        {
            // The cast to Uri picks the Uri overload of setImageURI. Clearing matters because a
            // recycled row would otherwise keep a previous template's image; with two preview
            // images, slots 2 and 3 are cleared.
            holder.mSdvImage0.setImageURI((Uri) null);
        }
        if (count > 1)
        {
            OuerApplication.mImageLoader.loadImage(holder.mSdvImage1, images.get(1).getSmallUrl());
        }
        else
        {
            holder.mSdvImage1.setImageURI((Uri) null);
        }
        if (count > 2)
        {
            OuerApplication.mImageLoader.loadImage(holder.mSdvImage2, images.get(2).getSmallUrl());
        }
        else
        {
            holder.mSdvImage2.setImageURI((Uri) null);
        }
        if (count > 3)
        {
            OuerApplication.mImageLoader.loadImage(holder.mSdvImage3, images.get(3).getSmallUrl());
        }
        else
        {
            holder.mSdvImage3.setImageURI((Uri) null);
        }
        
        // The templet_list_name string takes the name and the size as its two format arguments.
        holder.mTvName.setText(mContext.getString(R.string.templet_list_name, data.getName(), data.getSize()));
        
        holder.mBtnDetail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                OuerDispatcher.goTempletDetailActivity(mContext, data, mProductId);
            }
        });
        
        return convertView;
    }
    
    class Holder
    {
        @Bind(R.id.root)
        LinearLayout mLlRoot;
        
        @Bind(R.id.image0)
        SimpleDraweeView mSdvImage0;
        
        @Bind(R.id.image1)
        SimpleDraweeView mSdvImage1;
        
        @Bind(R.id.image2)
        SimpleDraweeView mSdvImage2;
        
        @Bind(R.id.image3)
        SimpleDraweeView mSdvImage3;
        
        @Bind(R.id.name)
        TextView mTvName;
        
        @Bind(R.id.detail)
        Button mBtnDetail;
    }
}
