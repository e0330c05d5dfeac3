/*
 * Lists the works in an order that is being confirmed. Each row shows the work's image, name and
 * price, its SKU options in a nested list, and its quantity with add and reduce controls. getView
 * reuses rows through a Holder kept in the tag, and one image hierarchy builder is shared by all
 * rows. Quantity changes are sent through orderConfirmQuality. The local count and its label
 * change only in onComplete, while the OrderConfirmActivity shows a waiting dialog during the call
 * and then receives the new paid fee.
 */
package com.weldevo.specialprint.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Order;
import com.weldevo.specialprint.data.bean.base.SimpleWork;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.ui.activity.OrderConfirmActivity;
import com.weldevo.specialprint.ui.views.MyListView;
import com.weldevo.specialprint.utils.UtilOuer;

public class OrderConfirmAdapter extends AbsAdapter<SimpleWork> {
	
	/**
	 * Holds the row's views plus the nested SKU adapter, which lives as long as the inflated row.
	 */
	class Holder {
		
		@Bind(R.id.image)
		SimpleDraweeView mSdvImage;
		@Bind(R.id.title)
		TextView mTvTitle;
		@Bind(R.id.price)
		TextView mTvPrice;
		@Bind(R.id.sku_list)
		MyListView mLvSku;
		@Bind(R.id.num)
		TextView mTvNum;
		@Bind(R.id.add)
		ImageView mIvAdd;
		@Bind(R.id.reduce)
		ImageView mIvReduce;
		
		OrderSkuAdapter mAdapter;
		
	}

	/**
	 * Built once in the constructor and passed to every image load. It sets a 300 ms fade,
	 * center-crop scaling and a default placeholder decoded from resources.
	 */
	private GenericDraweeHierarchyBuilder mDefaultHierarchyBuilder;
	
	/**
	 * Receives the waiting-dialog, paid-fee and future calls, and is also passed to each nested
	 * SKU adapter.
	 */
	private OrderConfirmActivity mActivity;

	public OrderConfirmAdapter(Context context, OrderConfirmActivity activity) {
		super(context);
		
		mActivity = activity;
		
		Resources res = context.getResources();
        BitmapDrawable defalutPlaceholderDrawable = new BitmapDrawable(res,
                BitmapFactory.decodeResource(res, R.drawable.common_ic_image_default));
		
		mDefaultHierarchyBuilder = new GenericDraweeHierarchyBuilder(res)
				.setFadeDuration(300)
				.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
				.setPlaceholderImage(defalutPlaceholderDrawable);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		Holder holder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_order_confirm_work_list_item, null);
			holder = new Holder();
			convertView.setTag(holder);
			ButterKnife.bind(holder, convertView);
			
			// This runs only when a row is inflated. A reused row keeps its SKU adapter and
			// receives new options and a new work id below.
			holder.mAdapter = new OrderSkuAdapter(mContext, mActivity);
			holder.mLvSku.setAdapter(holder.mAdapter);
		}
		else {
			holder = (Holder) convertView.getTag();
		}
		
		final SimpleWork data = getItem(position);
		// A final copy of the holder for the request callbacks, which update this row's quantity
		// label.
		final Holder holderRef = holder;
		
		// No image load is started when the work has no image, and the view is cleared instead.
		if (data.getWorkImage() != null) {
			OuerApplication.mImageLoader.loadImage(holder.mSdvImage, data.getWorkImage().getSmallUrl(), mDefaultHierarchyBuilder);
		}
		else {
			// Clearing the image stops a reused row from still showing the previous work's
			// picture.
			holder.mSdvImage.setImageURI((Uri) null);
		}
		
		holder.mTvTitle.setText(data.getName());
		holder.mTvPrice.setText(mContext.getString(R.string.common_price, UtilOuer.formatPrice(data.getPrice())));
		
		// The SKU entries are derived by the work from its own options, and the nested adapter
		// also receives the work id.
		holder.mAdapter.setList(data.getSkuOptions(data.getOptions()));
		holder.mAdapter.setWorkId(data.getId());
		
		holder.mTvNum.setText(String.valueOf(data.getQuantity()));
		
		holder.mIvAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Asks for the quantity plus one without changing data first. If the row shows 2,
				// the request asks for 3, and the label becomes 3 only after success.
				AgnettyFuture future = OuerApplication.mOuerFuture.orderConfirmQuality(data.getId(), data.getQuantity() + 1, new OuerFutureListener(mContext) {

					@Override
					public void onStart(AgnettyResult result) {
						super.onStart(result);
						
						mActivity.setWaitingDialog(true);
					}

					@Override
					public void onComplete(AgnettyResult result) {
						super.onComplete(result);
						
						mActivity.setWaitingDialog(false);
						
						// The result's attachment is cast to Order, and its paid fee updates the
						// activity's total.
						Order order = (Order) result.getAttach();
						
						data.setQuantity(data.getQuantity() + 1);
						holderRef.mTvNum.setText(String.valueOf(data.getQuantity()));
						
						mActivity.setPaidFeeUi(order.getPaidFee());
					}

					@Override
					public void onException(AgnettyResult result) {
						super.onException(result);

						mActivity.setWaitingDialog(false);
						
						// On failure the quantity stays as it was, and a toast is built from the
						// result and the quality-failure string.
						UtilOuer.showExceptionToast(mContext, result, R.string.order_confirm_quality_failure);
					}

					@Override
					public void onNetUnavaiable(AgnettyResult result) {
						super.onNetUnavaiable(result);

						// This override only closes the dialog. The count is not changed.
						mActivity.setWaitingDialog(false);
					}
				});
				
				// Each request started from a row, whether from add or reduce, is registered with
				// the activity through attachDestroyFutures.
				mActivity.attachDestroyFutures(future);
			}
		});
		
		holder.mIvReduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// This control never sends a quantity below 1. At 1 a tap does nothing and no
				// request starts, and at 3 it asks for 2.
				if (data.getQuantity() > 1) {
					
					AgnettyFuture future = OuerApplication.mOuerFuture.orderConfirmQuality(data.getId(), data.getQuantity() - 1, new OuerFutureListener(mContext) {

						@Override
						public void onStart(AgnettyResult result) {
							super.onStart(result);
							
							mActivity.setWaitingDialog(true);
						}

						@Override
						public void onComplete(AgnettyResult result) {
							super.onComplete(result);
							
							mActivity.setWaitingDialog(false);
							
							Order order = (Order) result.getAttach();
							
							// Mirrors the add path: the count drops by one only after the server
							// accepts, and then the activity shows the returned paid fee.
							data.setQuantity(data.getQuantity() - 1);
							holderRef.mTvNum.setText(String.valueOf(data.getQuantity()));
							
							mActivity.setPaidFeeUi(order.getPaidFee());
						}

						@Override
						public void onException(AgnettyResult result) {
							super.onException(result);

							mActivity.setWaitingDialog(false);
							
							UtilOuer.showExceptionToast(mContext, result, R.string.order_confirm_quality_failure);
						}

						@Override
						public void onNetUnavaiable(AgnettyResult result) {
							super.onNetUnavaiable(result);

							mActivity.setWaitingDialog(false);
						}
					});
					
					mActivity.attachDestroyFutures(future);
				}
			}
		});
		
		return convertView;
	}
}
