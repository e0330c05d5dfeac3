/*
 * Fills the buy screen's list with one row per SimpleWork and keeps a select-all flag in step with
 * WorkBuyFragment. getView reuses rows through a Holder kept in the row's tag and draws the check
 * box from each item's own check state. It wires the status, share, edit, buy and copy controls
 * according to getOrderStatus and isWithTemplate. setSelectAll writes the flag and every item's
 * check state, while unchecking a single row clears the flag and tells the fragment through
 * setSelectUi(false). getSelectWork and isAllNoTemplete read the backing list so callers can act
 * on the checked items.
 */
package com.weldevo.specialprint.ui.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torbeno.android.agm.lib.base.utils.UtilDate;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.SimpleWork;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.dialog.OrderDeliveryDialog;
import com.weldevo.specialprint.ui.dialog.OrderNotifyDialog;
import com.weldevo.specialprint.ui.dialog.WorkCopyDialog;
import com.weldevo.specialprint.ui.fragment.WorkBuyFragment;

import java.util.ArrayList;

public class WorkBuyListAdapter extends AbsAdapter<SimpleWork> {
	private GenericDraweeHierarchyBuilder 	mDefaultHierarchyBuilder;
	/**
	 * True after setSelectAll(true) until any row is unchecked; while it is true, getView forces
	 * each item it draws to checked.
	 */
	private boolean                         selectAll;
	private WorkBuyFragment                 mFragment;
	private Activity                        mActivity;

	public WorkBuyListAdapter(Activity context, WorkBuyFragment fragment) {
		super(context);
		mFragment = fragment;
		mActivity = context;
		Resources res = context.getResources();
		BitmapDrawable defaultPlaceholderDrawable = new BitmapDrawable(res, BitmapFactory.decodeResource(res, R.drawable.common_ic_image_default));
		RoundingParams roundedParams = new RoundingParams();
		roundedParams.setOverlayColor(ContextCompat.getColor(context, R.color.common_gray_light));
		roundedParams.setCornersRadius(2.0f);
		mDefaultHierarchyBuilder = new GenericDraweeHierarchyBuilder(res).setFadeDuration(300)
				.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
				.setPlaceholderImage(defaultPlaceholderDrawable).setRoundingParams(roundedParams);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		final SimpleWork data;
		// A new row is inflated without a parent, tagged with a fresh Holder and bound. A recycled
		// row reuses the Holder from its tag, so every view state below must be set on each path
		// or the row keeps the value from the item it last showed.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_work_list_buy_item, null);
			holder = new Holder();
			convertView.setTag(holder);
			ButterKnife.bind(holder, convertView);
		}else{
			holder =  (Holder)convertView.getTag();
		}
		data = getItem(position);
		// Marks the item itself, not only the drawn box, so getSelectWork also returns rows drawn
		// while select-all is on.
		if (selectAll) {
			data.setCheck(true);
		}
		if (data.isCheck()) {
			holder.mIvChoice.setImageResource(R.drawable.common_cb_select_pressed2);
		} else {
			holder.mIvChoice.setImageResource(R.drawable.common_cb_select_normal);
		}
		// The listener captures this call's data and holder and is replaced on every getView, so a
		// recycled row toggles the item it currently shows. Checking a row never sets selectAll
		// back to true; only unchecking changes the flag.
		holder.mIvChoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				data.setCheck(!data.isCheck());
				if (data.isCheck()) {
					holder.mIvChoice.setImageResource(R.drawable.common_cb_select_pressed2);
				} else {
					holder.mIvChoice.setImageResource(R.drawable.common_cb_select_normal);
					selectAll = false;
					mFragment.setSelectUi(false);
				}
			}
		});
		// Without a work image the view is cleared, so a recycled row does not keep the previous
		// item's picture.
		if (data.getWorkImage() != null)
			OuerApplication.mImageLoader.loadImage(holder.mSdvImage, data.getWorkImage().getSmallUrl(), mDefaultHierarchyBuilder);
		else
			holder.mSdvImage.setImageURI((Uri) null);
		holder.mTvName.setText(data.getName());
		holder.mTvTime.setText(UtilDate.formatDate(data.getModifyAt(), "yyyy-MM-dd"));
		// getOrderStatus 1 opens OrderNotifyDialog and 2 opens OrderDeliveryDialog with the
		// delivery number and company. Status 3 shows a green label with no listener. Any
		// other value hides the label.
		if (data.getOrderStatus() == 1) {
			holder.mTvStatus.setVisibility(View.VISIBLE);
			holder.mTvStatus.setText("提醒发货");
			holder.mTvStatus.setBackgroundResource(R.drawable.common_bg_orange_round_normal);
			holder.mTvStatus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new OrderNotifyDialog(mActivity).show();

				}
			});
		}else if (data.getOrderStatus() == 2){
			holder.mTvStatus.setVisibility(View.VISIBLE);
			holder.mTvStatus.setText("查看物流");
			holder.mTvStatus.setBackgroundResource(R.drawable.common_bg_orange_round_normal);
			holder.mTvStatus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new OrderDeliveryDialog(mActivity,data.getDeliveryNumber(),data.getDeliveryCompany()).show();
				}
			});
		} else if(data.getOrderStatus()==3){
			holder.mTvStatus.setVisibility(View.VISIBLE);
			holder.mTvStatus.setText("已完成");
			holder.mTvStatus.setBackgroundResource(R.drawable.common_bg_green_round_normal);
			// Drops any listener a recycled row kept from status 1 or 2, so tapping the finished
			// label does nothing.
			holder.mTvStatus.setOnClickListener(null);
		}else {
			holder.mTvStatus.setVisibility(View.GONE);
		}
		// Works with a template show share, edit and copy. The buy button is wired on both paths,
		// which differ only in the last flag passed to goOrderConfirmActivity: true here, false
		// below.
		if (data.isWithTemplate()){
			holder.mIvShare.setVisibility(View.VISIBLE);
			holder.mIvShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mFragment.showShareDialog(data);
				}
			});
			holder.mBtnEdit.setVisibility(View.VISIBLE);
			holder.mBtnEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OuerDispatcher.goWorkEditActivity(mContext, data.getId(), false,data.getRatio());
				}
			});
			holder.mBtnBuy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> ids = new ArrayList<String>();
					ids.add(data.getId());
					OuerDispatcher.goOrderConfirmActivity(mContext,ids  , false, true);
				}
			});
			holder.mIvCopy.setVisibility(View.VISIBLE);
			holder.mIvCopy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WorkCopyDialog dialog=new WorkCopyDialog(mFragment.getActivity(),mFragment,data.getName(),data.getId());
					dialog.show();
				}
			});
		}else {
			holder.mIvShare.setVisibility(View.GONE);
			holder.mBtnEdit.setVisibility(View.GONE);
			holder.mBtnBuy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> ids = new ArrayList<String>();
					ids.add(data.getId());
					OuerDispatcher.goOrderConfirmActivity(mContext,ids  , false, false);
				}
			});
			holder.mIvCopy.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Holder{
		@Bind(R.id.choice) ImageView mIvChoice;
		@Bind(R.id.image) SimpleDraweeView mSdvImage;
		@Bind(R.id.name) TextView mTvName;
		@Bind(R.id.share) ImageView mIvShare;
		@Bind(R.id.edit)TextView mBtnEdit;
		@Bind(R.id.buy)TextView mBtnBuy;
		@Bind(R.id.status) TextView mTvStatus;
		@Bind(R.id.time)TextView mTvTime;
		@Bind(R.id.copy)ImageView mIvCopy;

	}

	/**
	 * Collects the ids of checked items in list order, for example items A (checked), B and C
	 * (checked) give A's id then C's id; with none checked it returns an empty list.
	 */
	public ArrayList<String> getSelectWork(){
			ArrayList<String> works = new ArrayList<String>();
			for (SimpleWork simpleWork : mList) {
				if (simpleWork.isCheck()) {
					works.add(simpleWork.getId());
				}
			}
			return works;
	}

	/**
	 * True when no item has a template, including when the list is empty; the loop stops at the
	 * first item that has one.
	 */
	public boolean isAllNoTemplete(){
		for (SimpleWork simpleWork: mList) {
			if (simpleWork.isWithTemplate()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Writes the flag and every item's check state in one pass, then redraws. Passing false
	 * unchecks all items, which getView on its own never does.
	 */
	public void setSelectAll(boolean selectAll) {
		this.selectAll = selectAll;
		for (SimpleWork simpleWork: mList ) {
			simpleWork.setCheck(selectAll);
		}
		notifyDataSetChanged();
	}

	public boolean getSelectAll(){
		return this.selectAll;
	}

}
