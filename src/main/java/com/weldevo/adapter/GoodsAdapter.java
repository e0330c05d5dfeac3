/*
 * Binds each Product to an item_goods row. It loads the thumbnail of the product's first photo as
 * the cover through the shared ImageLoader, and shows the product name and the price. A reused row
 * has all three fields set again. Item ids are the positions.
 */
package com.weldevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldevo.Models.Product;
import com.weldevo.specialprint.R;

import java.util.List;

/**
 * Product rows: the first picture, the name and the price.
 */
public class GoodsAdapter extends BaseAdapter {
    private Context context;
    private List<Product> goods;

    public GoodsAdapter(Context context, List<Product> goods) {
        this.context = context;
        this.goods = goods;
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int i) {
        return goods.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_goods, viewGroup, false);
        }
        Product product = goods.get(i);
        // A null or empty photo list gives the loader null; otherwise only the first photo's
        // thumbnail is used.
        ImageLoader.getInstance().displayImage(product.getPhotos() == null || product.getPhotos().isEmpty() ? null : product.getPhotos().get(0).getThumbnail(), (ImageView) view.findViewById(R.id.goods_cover));
        ((TextView) view.findViewById(R.id.goods_name)).setText(product.getProductName());
        ((TextView) view.findViewById(R.id.goods_price_text)).setText("￥" + product.getPrice());
        return view;
    }
}
