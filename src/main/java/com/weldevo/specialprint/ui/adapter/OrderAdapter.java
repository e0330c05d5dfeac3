/*
 * Shows a list of orders. Each row has its number, a status label, a nested list of its works, a
 * delivery line, the paid total and up to two action buttons. getView reuses rows through a Holder
 * kept in the row's tag, and the order's status string decides both the labels and what the
 * buttons do. Button taps go to the OrderFragment given at construction. Tapping the row or any
 * nested work opens the order's detail screen.
 */
package com.weldevo.specialprint.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Order;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.fragment.OrderFragment;
import com.weldevo.specialprint.utils.UtilOuer;

public class OrderAdapter extends AbsAdapter<Order> {

	/**
	 * Receives every button action from every row. It is set once in the constructor.
	 */
	private OrderFragment mFragment;
	
	class Holder {

		@Bind(R.id.root)
        LinearLayoutCompat mLlcRoot;
		@Bind(R.id.no)
		TextView mTvNo;
		@Bind(R.id.status)
		TextView mTvStatus;
		@Bind(R.id.list)
		ListView mLvList;
		@Bind(R.id.delivery)
		TextView mTvDelivery;
		@Bind(R.id.total)
		TextView mTvTotal;
		@Bind(R.id.left)
		TextView mBtnLeft;
        @Bind(R.id.right)
		TextView mBtnRight;

        /**
         * Nested adapter created once for each inflated row and reused with it, so only its
         * contents change when the row shows another order.
         */
        OrderWorkAdapter mWorkAdapter;
	}

	public OrderAdapter(Context context, OrderFragment fragment) {
		super(context);
		
		mFragment = fragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Holder holder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_order_list_item, null);
			holder = new Holder();
			convertView.setTag(holder);
			ButterKnife.bind(holder, convertView);
			
			// This runs only when a row is inflated. Reused rows keep their nested adapter and
			// receive a new list further down.
			holder.mWorkAdapter = new OrderWorkAdapter(mContext);
			holder.mLvList.setAdapter(holder.mWorkAdapter);
		}
		else {
			holder = (Holder) convertView.getTag();
		}
		
		final Order data = getItem(position);

        // Listeners are replaced on each call so that a reused row acts on the order now bound to
        // it, captured through the final data.
        holder.mLlcRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OuerDispatcher.goOrderDetailActivity(mContext, data.getId(), false);
            }
        });
		
		holder.mTvNo.setText(mContext.getString(R.string.order_manager_no, data.getOrderNo()));
		String status = data.getStatus();

		// Every branch, the else included, sets the visibility of both buttons, because a reused
		// row may still show the buttons of another status. SUBMITTED shows cancel and pay, and
		// the other known statuses show only the right button.
		if ("SUBMITTED".equals(status)) {
			holder.mTvStatus.setText(R.string.order_manager_submit);
            holder.mBtnLeft.setVisibility(View.VISIBLE);
            holder.mBtnRight.setVisibility(View.VISIBLE);
            holder.mBtnLeft.setText(R.string.order_detail_cancel);
            holder.mBtnRight.setText(R.string.order_detail_paid);
		}
		else if ("PAID".equals(status)) {
			holder.mTvStatus.setText(R.string.order_manager_paid);
            holder.mBtnLeft.setVisibility(View.GONE);
            holder.mBtnRight.setVisibility(View.VISIBLE);
            holder.mBtnRight.setText(R.string.order_detail_ship);
		}
		else if ("SHIPPED".equals(status)) {
			holder.mTvStatus.setText(R.string.order_manager_ship);
            holder.mBtnLeft.setVisibility(View.GONE);
            holder.mBtnRight.setVisibility(View.VISIBLE);
            holder.mBtnRight.setText(R.string.order_detail_confirm);
		}
		else if ("FINISHED".equals(status)) {
			holder.mTvStatus.setText(R.string.order_manager_finish);
            holder.mBtnLeft.setVisibility(View.GONE);
            holder.mBtnRight.setVisibility(View.VISIBLE);
            holder.mBtnRight.setText(R.string.order_detail_delete);
		}
		else if ("CANCELLED".equals(status)) {
			holder.mTvStatus.setText(R.string.order_manager_cancel);
            holder.mBtnLeft.setVisibility(View.GONE);
            holder.mBtnRight.setVisibility(View.VISIBLE);
            holder.mBtnRight.setText(R.string.order_detail_delete);
		}
		else {
			// An unknown or null status clears the label and hides both buttons. Calling equals on
			// the constants keeps a null status from throwing.
			holder.mTvStatus.setText(null);
            holder.mBtnLeft.setVisibility(View.GONE);
            holder.mBtnRight.setVisibility(View.GONE);
		}
		
		// Hands this order's works to the row's own nested adapter. The inner click listener below
		// is also replaced, so it opens the current order.
		holder.mWorkAdapter.setList(data.getWorks());
		holder.mLvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                OuerDispatcher.goOrderDetailActivity(mContext, data.getId(), false);
			}
		});
		
		float delivery = data.getDeliveryFee();
		
		// The fee is scaled to hundredths and truncated, so any fee under 0.01 counts as zero. For
		// example, 0.004 becomes 0.4 and casts to 0, which shows the plain delivery text. A fee of
		// 5.5 becomes 550 and shows the formatted fee.
		int flag = (int)(delivery * 100);
		
		if (flag == 0) {
			holder.mTvDelivery.setText(R.string.order_manager_logitics);
		}
		else {
			// The fee text comes from a string resource and is parsed as HTML, so any markup in
			// that resource is rendered.
			holder.mTvDelivery.setText(Html.fromHtml(mContext.getString(R.string.order_manager_logitics_fee, UtilOuer.formatPrice(delivery))));
		}
		
		holder.mTvTotal.setText(Html.fromHtml(mContext.getString(R.string.order_manager_paidfee, UtilOuer.formatPrice(data.getPaidFee()))));
		
		holder.mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The status is read again at tap time. Only SUBMITTED acts on the left button,
                // which is also the only status where that button is visible.
                String status = data.getStatus();

                if ("SUBMITTED".equals(status)) {
                   mFragment.orderCancel(data.getId());
                }
            }
        });

        holder.mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String status = data.getStatus();

                // The branches follow the labels set above: the pay dialog, a notify call that
                // takes no id, confirm, and delete for both finished and cancelled orders. An
                // unknown status does nothing.
                if ("SUBMITTED".equals(status)) {
                    mFragment.showPayDialog(data.getId());
                }
                else if ("PAID".equals(status)) {
                    mFragment.orderNotify();
                }
                else if ("SHIPPED".equals(status)) {
                    mFragment.orderConfirm(data.getId());
                }
                else if ("FINISHED".equals(status)) {
                    mFragment.orderDelete(data.getId());
                }
                else if ("CANCELLED".equals(status)) {
                    mFragment.orderDelete(data.getId());
                }
            }
        });

		return convertView;
	}
}
