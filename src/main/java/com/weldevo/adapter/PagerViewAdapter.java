/*
 * Lists products followed by one extra trailing entry with its own layout, and reports taps to the
 * listener set through setOnPageItemClickListener. getView inflates the trailing layout or a
 * product layout by view type, keeps a holder in each product view's tag, and refills the product
 * fields on every bind. A tap on a product reports its bound position; a tap on the trailing entry
 * reports goods.size().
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
import com.weldevo.Models.Photo;
import com.weldevo.Models.Product;
import com.weldevo.specialprint.R;

import java.util.List;

public class PagerViewAdapter extends BaseAdapter {
    private Context context;
    private List<Product> goods;
    private OnPageItemClickListenner pagerlisenter;

    public PagerViewAdapter(Context context, List<Product> goods) {
        this.goods = goods;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The extra item is the trailing entry, e.g. 3 products give a count of 4, with position 3
        // as the trailing entry.
        return goods.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks only the last position, goods.size(); every product position is type 1.
        return position == goods.size() ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // With two types the list only passes back a recycled view of the same type, so
        // convertView always matches the layout its type expects.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        goodsHolder holder = null;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            switch (type) {
                case 0:
                    convertView = mInflater.inflate(R.layout.no_collection_pager, null);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (pagerlisenter != null) {
                                // goods.size() is read at tap time, so it still equals the
                                // trailing position after the list has grown.
                                pagerlisenter.onPageClick(goods.size());
                            }
                        }
                    });
                    break;
                case 1:
                    convertView = mInflater.inflate(R.layout.item_pager, null);
                    holder = new goodsHolder();
                    holder.title = (TextView) convertView.findViewById(R.id.goods_title);
                    holder.price = (TextView) convertView.findViewById(R.id.goods_price);
                    holder.fee = (TextView) convertView.findViewById(R.id.transport_price);
                    holder.size = (TextView) convertView.findViewById(R.id.card_size);
                    holder.goodsCover = (ImageView) convertView.findViewById(R.id.cover);
                    convertView.setTag(holder);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (pagerlisenter != null) {
                                // The position comes from the holder, which every bind rewrites,
                                // so a recycled view reports the product it now shows.
                                goodsHolder holder = (goodsHolder) v.getTag();
                                pagerlisenter.onPageClick(holder.position);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        } else {
            // Trailing views carry no holder, so holder stays null and the product binding below
            // is skipped for type 0.
            if (type != 0) {
                holder = (goodsHolder) convertView.getTag();
            }
        }
        if (type != 0) {
            holder.position = position;
            holder.title.setText(goods.get(position).getProductName());
            holder.price.setText("价格: ￥" + String.valueOf(goods.get(position).getPrice()));
            // Freight is always shown as ￥0; no product field is read for it.
            holder.fee.setText("运费: ￥0");
            holder.size.setText("尺寸: " + goods.get(position).getParameters());
            // With no photos no image is requested, any pending load for this view is cancelled
            // and the cover is cleared.
            if (goods.get(position).getPhotos().size() != 0) {
                ImageLoader.getInstance().displayImage(((Photo) goods.get(position).getPhotos().get(0)).getOrigin(),holder.goodsCover);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(holder.goodsCover);
                holder.goodsCover.setImageDrawable(null);
            }
        }
        return convertView;
    }

    public void setOnPageItemClickListener(OnPageItemClickListenner listener) {
        pagerlisenter = listener;
    }

    private class goodsHolder {
        TextView title;
        TextView size;
        TextView price;
        TextView fee;
        ImageView goodsCover;
        public int position;
    }

    public interface OnPageItemClickListenner {
        void onPageClick(int position);
    }


}
