/*
 * Lists products with a thumbnail, a title and a formatted price. The constructor prepares one
 * image hierarchy builder, and getView passes it to the shared image loader for every thumbnail,
 * so all rows share the same fade, scaling and placeholder settings.
 */
package com.weldevo.specialprint.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Product;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.utils.UtilOuer;

public class SubTopicProductAdapter extends AbsAdapter<Product>
{
    /**
     * Built once and reused for all rows; it holds the placeholder drawable that the constructor
     * decodes from resources.
     */
    private GenericDraweeHierarchyBuilder mDefaultHierarchyBuilder;
    
    public SubTopicProductAdapter(Context context)
    {
        super(context);
        
        Resources res = context.getResources();
        // The default image is decoded once here rather than for each row, and is shown while a
        // thumbnail loads.
        BitmapDrawable defaultPlaceholderDrawable = new BitmapDrawable(res, BitmapFactory.decodeResource(res, R.drawable.common_ic_image_default));
        
        // Fades images in over 300 milliseconds and fits them inside the view while keeping their
        // proportions.
        mDefaultHierarchyBuilder = new GenericDraweeHierarchyBuilder(res).setFadeDuration(300).setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .setPlaceholderImage(defaultPlaceholderDrawable);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final Holder holder;
        
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.layout_sub_topic_product_item, null);
            
            holder = new Holder();
            convertView.setTag(holder);
            
            ButterKnife.bind(holder, convertView);
        }
        else
        {
            holder = (Holder) convertView.getTag();
        }
        
        Product data = getItem(position);
        
        holder.mTvTitle.setText(data.getTitle());
        
        OuerApplication.mImageLoader.loadImage(holder.mSdvImage, data.getImage().getSmallUrl(), mDefaultHierarchyBuilder);
        
        // The price goes through UtilOuer.formatPrice and is then placed into the common_price
        // string resource as its format argument.
        holder.mTvPrice.setText(mContext.getString(R.string.common_price, UtilOuer.formatPrice(data.getPrice())));
        
        return convertView;
    }
    
    class Holder
    {
        @Bind(R.id.image)
        SimpleDraweeView mSdvImage;
        
        @Bind(R.id.title)
        TextView mTvTitle;
        
        @Bind(R.id.price)
        TextView mTvPrice;
    }
}
