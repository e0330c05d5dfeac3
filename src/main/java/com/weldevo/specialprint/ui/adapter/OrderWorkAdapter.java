/*
 * Shows each work in an order as a row with a small image, name, formatted price, attribute text
 * and quantity. The constructor prepares one image hierarchy setup with a default placeholder, and
 * getView passes it to every image load.
 */
package com.weldevo.specialprint.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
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
import com.weldevo.specialprint.data.bean.base.SimpleWork;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.utils.UtilOuer;

public class OrderWorkAdapter extends AbsAdapter<SimpleWork> {

    /**
     * Shared by all rows, so the placeholder bitmap is decoded once per adapter rather than once
     * per row.
     */
    private GenericDraweeHierarchyBuilder mDefaultHierarchyBuilder;

    public OrderWorkAdapter(Context context) {
        super(context);

        Resources res = context.getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.common_ic_image_default);
        BitmapDrawable defaultPlaceholderDrawable = new BitmapDrawable(res, bitmap);
        // 300 ms fade-in, center-cropped images and the decoded default bitmap as placeholder.
        mDefaultHierarchyBuilder = new GenericDraweeHierarchyBuilder(res)
                        .setFadeDuration(300)
                        .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                        .setPlaceholderImage(defaultPlaceholderDrawable);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_order_work_list_item, null);

            holder = new Holder();
            convertView.setTag(holder);

            ButterKnife.bind(holder, convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }

        SimpleWork data = getItem(position);

        // A work without an image gets no load call for this row; the view is cleared to its placeholder.
        if(data.getWorkImage() != null){
            OuerApplication.mImageLoader.loadImage(holder.mSdvImage, data.getWorkImage().getSmallUrl(),mDefaultHierarchyBuilder);
        } else {
            // Dropping the controller and resetting the hierarchy keeps a recycled row from
            // showing the image of the work it held before.
            holder.mSdvImage.setController(null);
            holder.mSdvImage.getHierarchy().reset();
        }
        holder.mTvTitle.setText(data.getName());
        // The price goes through formatPrice and is then placed into the common_price string.
        holder.mTvPrice.setText(mContext.getString(R.string.common_price,
                UtilOuer.formatPrice(data.getPrice())));
        holder.mTvSKU.setText(data.getAttributeString());
        // The quantity fills the order_manager_num string.
        holder.mTvNum.setText(mContext.getString(R.string.order_manager_num, data.getQuantity()));

        return convertView;
    }

    class Holder {
        @Bind(R.id.image)
        SimpleDraweeView mSdvImage;
        @Bind(R.id.title)
        TextView mTvTitle;
        @Bind(R.id.price)
        TextView mTvPrice;
        @Bind(R.id.sku)
        TextView mTvSKU;
        @Bind(R.id.num)
        TextView mTvNum;
    }

}
