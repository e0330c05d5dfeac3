/*
 * Shows products as rows with a medium-size image, title, formatted price and sales count; tapping
 * a row opens that product's detail screen through OuerDispatcher.
 */
package com.weldevo.specialprint.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Product;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.utils.UtilOuer;

public class ProductListAdapter extends AbsAdapter<Product> {

    public ProductListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_product_list_item, null);
            holder = new Holder();
            convertView.setTag(holder);

            ButterKnife.bind(holder, convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final Product data = getItem(position);

        // A new listener is set on every bind, so a recycled row opens the product it now shows,
        // not the one it showed before; data is final so the listener can capture it.
        holder.mLlRoot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OuerDispatcher.goProductDetailActivity(mContext, data.getId());
            }
        });

        // Uses the medium URL of the product image and no hierarchy builder, unlike the order work
        // rows.
        OuerApplication.mImageLoader.loadImage(holder.mSdvImage, data.getImage().getMediumUrl());
        holder.mTvTitle.setText(data.getTitle());
        holder.mTvPrice.setText(mContext.getString(R.string.common_price,
                UtilOuer.formatPrice(data.getPrice())));
        // The sales count fills the product_list_sales string.
        holder.mTvSale.setText(mContext.getString(R.string.product_list_sales, data.getSales()));

        return convertView;
    }

    class Holder {
        @Bind(R.id.root)
        LinearLayout mLlRoot;
        @Bind(R.id.image)
        SimpleDraweeView mSdvImage;
        @Bind(R.id.title)
        TextView mTvTitle;
        @Bind(R.id.price)
        TextView mTvPrice;
        @Bind(R.id.sales)
        TextView mTvSale;
    }

}
