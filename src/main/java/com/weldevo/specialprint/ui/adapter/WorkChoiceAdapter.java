/*
 * Shows works as a single-choice list, where each row has an image and a name and only the row at
 * mIndex shows a choice mark. Tapping a row stores its position in mIndex and redraws the whole
 * list, which moves the mark. getSelectWork returns the item at that stored position.
 */
package com.weldevo.specialprint.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.SimpleWork;
import com.weldevo.specialprint.system.global.OuerApplication;

public class WorkChoiceAdapter extends AbsAdapter<SimpleWork>{
	private GenericDraweeHierarchyBuilder 	mDefaultHierarchyBuilder;
	/**
	 * Starts at 0, so the first row is marked and getSelectWork returns the first item before any
	 * tap.
	 */
	private int                             mIndex = 0;
	public WorkChoiceAdapter(Context context) {
		super(context);
		Resources res = context.getResources();
		BitmapDrawable defaultPlaceholderDrawable = new BitmapDrawable(res, BitmapFactory.decodeResource(res, R.drawable.common_ic_image_default));
		mDefaultHierarchyBuilder = new GenericDraweeHierarchyBuilder(res).setFadeDuration(300)
				.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
				.setPlaceholderImage(defaultPlaceholderDrawable);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		final SimpleWork data;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_work_choice_item, null);
			holder = new Holder();
			convertView.setTag(holder);
			ButterKnife.bind(holder, convertView);
		}else{
			holder =  (Holder)convertView.getTag();
		}
		data = getItem(position);
		OuerApplication.mImageLoader.loadImage(holder.mSdvImage,data.getWorkImage().getSmallUrl(),mDefaultHierarchyBuilder);
		holder.mTvName.setText(data.getName());
		// Both branches are needed because rows are recycled; INVISIBLE rather than GONE keeps the
		// mark's space, so the row layout does not shift.
		if (position == mIndex) {
			holder.mIvChoice.setVisibility(View.VISIBLE);
		}else {
			holder.mIvChoice.setVisibility(View.INVISIBLE);
		}
		// The listener captures this call's position. For example, tapping the row at position 3
		// sets mIndex to 3, and notifyDataSetChanged redraws the rows so that only position 3
		// shows the mark.
		holder.mRlRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIndex = position;
				notifyDataSetChanged();
			}
		});


		return convertView;
	}


	class Holder{
		@Bind(R.id.image) SimpleDraweeView mSdvImage;
		@Bind(R.id.name)TextView mTvName;
		@Bind(R.id.root)RelativeLayout mRlRoot;
		@Bind(R.id.choice) ImageView mIvChoice;
	}

	public SimpleWork getSelectWork(){
		return getItem(mIndex);
	}
}
