/*
 * Shows a list of orders, each row holding an action button, the total fee, an item count and one
 * nested detail row per sale of the order. getView reuses each row's inflated views through a
 * holder kept in the row tag, then rebuilds the nested detail rows from scratch with addDetail on
 * every bind. The order status sets the action button's text and action code, and a click passes
 * that code and the row's current position to the listener set through setOnCommentListener. Each
 * position slides in with an animation the first time it is shown, until resetNotify starts the
 * count over.
 */
package com.weldevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldevo.Models.Order;
import com.weldevo.Models.Photo;
import com.weldevo.Models.Sales;
import com.weldevo.specialprint.R;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
    private List<Order> orders;
    private Context context;
    private commentListener onCommentListener;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first
     * display.
     */
    private int lastPosition = -1;

    public OrderAdapter(Context context, List<Order> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int i) {
        return orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.item_order, null);
        }
        // The holder lives in the row's tag, so a recycled row skips the findViewById lookups,
        // while a new row has no tag yet and gets one.
        goodsHolder holder = (goodsHolder) view.getTag();
        if (holder == null) {
            holder = new goodsHolder();
            holder.mListView = (LinearLayout) view.findViewById(R.id.order_detail);
            holder.totalPrice = (TextView) view.findViewById(R.id.total_price);
            holder.num = (TextView) view.findViewById(R.id.num_text);
            holder.comment = (TextView) view.findViewById(R.id.judge_button);
            holder.position = i;
            view.setTag(holder);
        }
        // a recycled row may have had its button hidden by a finished order
        holder.comment.setVisibility(View.VISIBLE);
        // The status picks both the button text and the action code sent to the listener, which
        // equals the status; status 4 hides the button, and a status outside 0 to 4 keeps whatever
        // text and listener the row had before.
        switch (orders.get(i).getStatus()) {
            case 0:
                holder.comment.setText("付款");
                holder.comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onCommentListener != null) {
                            // The holder is read from the button's grandparent, so the button must
                            // sit two levels below the row view that carries the tag; its position
                            // is the one written by the latest bind.
                            goodsHolder holder = (goodsHolder) ((View) (v.getParent().getParent())).getTag();
                            onCommentListener.onComment(0, holder.position);
                        }
                    }
                });
                break;
            case 1:
                holder.comment.setText("申请退款");
                holder.comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onCommentListener != null) {
                            goodsHolder holder = (goodsHolder) ((View) (v.getParent().getParent())).getTag();
                            onCommentListener.onComment(1, holder.position);
                        }
                    }
                });
                break;
            case 2:
                holder.comment.setText("确认收货");
                holder.comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onCommentListener != null) {
                            goodsHolder holder = (goodsHolder) ((View) (v.getParent().getParent())).getTag();
                            onCommentListener.onComment(2, holder.position);
                        }
                    }
                });
                break;
            case 3:
                holder.comment.setText("评价");
                holder.comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onCommentListener != null) {
                            goodsHolder holder = (goodsHolder) ((View) (v.getParent().getParent())).getTag();
                            onCommentListener.onComment(3, holder.position);
                        }
                    }
                });
                break;
            case 4:
                holder.comment.setVisibility(View.GONE);
                break;
        }
        // Total fee follows a ￥ sign and the count reads 共N件商品, e.g. an order with 3 sales shows
        // 共3件商品.
        holder.totalPrice.setText("￥" + orders.get(i).getTotalFee());
        holder.num.setText("共" + orders.get(i).getSales().size() + "件商品");
        // Rewritten on every bind so clicks on a recycled row report the order it now shows.
        holder.position = i;
        // Detail rows left from the row's previous order are cleared first, otherwise a recycled
        // row would list both orders' sales.
        holder.mListView.removeAllViews();
        for (int k = 0; k < orders.get(i).getSales().size(); k++) {
            holder.mListView.addView(addDetail(k, i));
        }
        // Only positions beyond the furthest one shown animate, so scrolling back shows rows
        // still; e.g. after rows 0 to 5 have appeared, rebinding row 3 does not animate but row 6
        // does.
        if (i > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            view.startAnimation(animation);
            lastPosition = i;
        }
        return view;
    }

    /**
     * Builds the detail view for sale i of the order at position, inflating a new view on every
     * call, so an order with many sales inflates that many views on each bind.
     */
    private View addDetail(int i, int position) {
        final View mView;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mInflater.inflate(R.layout.item_order_detail, null);
        detailHolder holder = new detailHolder();
        holder.type = (TextView) mView.findViewById(R.id.card_type);
        holder.size = (TextView) mView.findViewById(R.id.card_size);
        holder.price = (TextView) mView.findViewById(R.id.goods_price);
        holder.num = (TextView) mView.findViewById(R.id.goods_num);
        holder.goodsCover = (ImageView) mView.findViewById(R.id.cover);
        holder.state = (TextView) mView.findViewById(R.id.goods_state);
        List<Sales> sales = orders.get(position).getSales();
        holder.price.setText("￥" + sales.get(i).getProduct().getPrice());
        holder.num.setText("x" + sales.get(i).getCount());
        holder.size.setText(sales.get(i).getProduct().getParameters().toString());
        // Product types 0 to 4 map to fixed labels; any other type keeps the label from the
        // layout.
        switch (sales.get(i).getProduct().getType()) {
            case 0:
                holder.type.setText("明信片");
                break;
            case 1:
                holder.type.setText("相册");
                break;
            case 2:
                holder.type.setText("海报");
                break;
            case 3:
                holder.type.setText("LOMO卡");
                break;
            case 4:
                holder.type.setText("台历");
                break;
        }
        // The state label follows the order status; status 4 and any other value keep the layout's
        // text.
        switch (orders.get(position).getStatus()) {
            case 0:
                holder.state.setText("待付款");
                break;
            case 1:
                holder.state.setText("待发货");
                break;
            case 2:
                holder.state.setText("卖家已发货");
                break;
            case 3:
                holder.state.setText("待评价");
                break;
        }
        // The cover uses the origin URL of the product's first photo, so each product needs at
        // least one photo here.
        ImageLoader.getInstance().displayImage(((Photo) sales.get(i).getProduct().getPhotos().get(0)).getOrigin(), holder.goodsCover);
        return mView;
    }

    /**
     * Resetting lastPosition before refreshing makes every row animate again as it is next bound.
     */
    public void resetNotify() {
        lastPosition = -1;
        notifyDataSetChanged();

    }

    public void setOnCommentListener(commentListener listener) {
        onCommentListener = listener;
    }

    private class goodsHolder {
        LinearLayout mListView;
        TextView totalPrice;
        TextView num;
        TextView comment;
        int position;

    }

    private class detailHolder {
        ImageView goodsCover;
        TextView state;
        TextView size;
        TextView type;
        TextView price;
        TextView num;
    }

    /**
     * which is the order status at bind time (0 to 3) and position is the order's index in the
     * list.
     */
    public interface commentListener {
        void onComment(int which, int position);
    }
}
