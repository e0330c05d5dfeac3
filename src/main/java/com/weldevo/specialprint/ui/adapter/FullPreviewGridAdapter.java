/*
 * Shows a work's pages as a grid of cells kept at one aspect ratio. When adding pages is allowed,
 * the grid ends with an add tile. getView shows a page's local thumbnail if it has one. Otherwise
 * it loads the hollow image of the page image matching the page's template media id. Each page
 * cell is labelled with its 1-based position.
 */
package com.weldevo.specialprint.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Image;
import com.weldevo.specialprint.data.bean.base.PageImage;
import com.weldevo.specialprint.data.bean.base.WorkPage;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.ui.views.RatioImageView;
import com.weldevo.specialprint.ui.views.dynamicgridview.BaseDynamicGridAdapter;

import java.util.List;

public class FullPreviewGridAdapter extends BaseDynamicGridAdapter {

	private LayoutInflater	mInflater;
	private float			mRatio;
	private boolean			mCanAddPage;

	public FullPreviewGridAdapter(Context context, float ratio, boolean canAddPage, List<WorkPage> data) {
		super(context, data, 3);
		mInflater = LayoutInflater.from(context);
		mRatio = ratio;
		mCanAddPage = canAddPage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_multi_full_preview_grid_item, null);
			holder = new Holder();
			convertView.setTag(holder);
			ButterKnife.bind(holder, convertView);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The ratio is set again on each call, because a recycled cell may have been sized before.
		holder.mSdvImage.setAspectRatio(mRatio);
		holder.mIvImage.setRatio(mRatio);

		// When adding pages is allowed, the last position is the add tile instead of a page, and
		// its image views stay INVISIBLE.
		if (mCanAddPage && position == getCount() - 1) {
			holder.mLlAdd.setVisibility(View.VISIBLE);
			holder.mSdvImage.setVisibility(View.INVISIBLE);
			holder.mIvImage.setVisibility(View.INVISIBLE);
			holder.mTvIndex.setVisibility(View.GONE);
		} else {
			holder.mLlAdd.setVisibility(View.GONE);
			holder.mTvIndex.setVisibility(View.VISIBLE);
			WorkPage data = (WorkPage) getItem(position);

			// A local thumbnail bitmap takes priority, and only without one is a remote image
			// loaded.
			if (data.getThumbnailBitmap() == null) {
				holder.mSdvImage.setVisibility(View.VISIBLE);
				holder.mIvImage.setVisibility(View.INVISIBLE);
				Image hollowImage = getHollowImage(data);
				if(hollowImage != null) {
					OuerApplication.mImageLoader.loadImage(holder.mSdvImage,
							hollowImage.getSmallUrl());
				} else {
					// Passing a null Uri clears whatever image a recycled cell still shows when no
					// hollow image is found.
					holder.mSdvImage.setImageURI((Uri) null);
				}
			} else {
				holder.mSdvImage.setVisibility(View.INVISIBLE);
				holder.mIvImage.setVisibility(View.VISIBLE);
				holder.mIvImage.setImageBitmap(data.getThumbnailBitmap());
			}
			// The label counts from 1, so position 0 shows "1".
			holder.mTvIndex.setText(String.valueOf(position + 1));
		}
		return convertView;
	}

	/**
	 * Returns the hollow image of the first page image whose id equals the page's template media
	 * id, or null if none matches. Each page image's getId() must be non-null, because equals is
	 * called on it.
	 */
	private Image getHollowImage(WorkPage workPage) {
		Image image = null;
		for (PageImage pageImage : workPage.getPageImages()) {
			if (pageImage.getId().equals(workPage.getTemplatePageMediaId())) {
				image = pageImage.getHollowImage();
				break;
			}
		}
		return image;
	}

	class Holder {
		@Bind(R.id.image)
		SimpleDraweeView mSdvImage;

		@Bind(R.id.image2)
		RatioImageView   mIvImage;

		@Bind(R.id.index)
		TextView		 mTvIndex;

		@Bind(R.id.add)
		LinearLayout	 mLlAdd;
	}
}
