/*
 * Fills a grid of sticker thumbnails: each cell reuses a Holder from its tag and loads the
 * sticker's PNG as a round image through the shared application image loader.
 */
package com.weldevo.specialprint.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Sticker;
import com.weldevo.specialprint.system.global.OuerApplication;

public class StickerGridAdapter extends AbsAdapter<Sticker>
{
    public StickerGridAdapter(Context context)
    {
        super(context);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final Holder holder;
        
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.layout_sticker_list_item, null);
            
            holder = new Holder();
            convertView.setTag(holder);
            
            ButterKnife.bind(holder, convertView);
        }
        else
        {
            holder = (Holder) convertView.getTag();
        }
        
        Sticker data = getItem(position);
        
        // A fixed query suffix is appended to the PNG URL before loading, so getPng must return a
        // value here or the cell throws. Since every call issues a load, a recycled cell always
        // gets the current sticker's image.
        OuerApplication.mImageLoader.loadCircleImage(holder.mSdvImage, data.getPng().getUrl() + "?imageslim&imageView2/2/w/100");
        
        return convertView;
    }
    
    class Holder
    {
        @Bind(R.id.image)
        SimpleDraweeView mSdvImage;
    }
}
