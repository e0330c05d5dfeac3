/*
 * Shows products as cells, each with its first image and its title, both sized to one fixed width.
 * The constructor works out that width from the device width and builds a shared image hierarchy
 * with a placeholder. getView reuses rows through Holder and applies the width on each call.
 */
package com.weldevo.specialprint.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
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
import com.torbeno.android.agm.lib.base.utils.UtilDevice;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Product;
import com.weldevo.specialprint.system.global.OuerApplication;

public class CategoryProductAdapter extends AbsAdapter<Product> {

	private GenericDraweeHierarchyBuilder mDefaultHierarchyBuilder;
	private int mWidth;

	public CategoryProductAdapter(Context context) {
		super(context);

		// The cell width is two sevenths of the device width, less 40/7, and is truncated to an
		// int. For example, a width of 1080 gives (2160 - 40) / 7 = 302.86, which becomes 302.
		mWidth = (int) ((UtilDevice.getDevice(context).getWidth() * 2 - 40) / 7f);

		Resources resources = context.getResources();

		// The placeholder bitmap is decoded once here and shared by every cell through the
		// builder.
		BitmapDrawable defaultPlaceholderDrawable = new BitmapDrawable(resources,
				BitmapFactory.decodeResource(resources, R.drawable.common_ic_image_default));
		mDefaultHierarchyBuilder = new GenericDraweeHierarchyBuilder(resources).setFadeDuration(300)
				.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
				.setPlaceholderImage(defaultPlaceholderDrawable);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_category_product_item, null);
			holder = new Holder();
			convertView.setTag(holder);
			ButterKnife.bind(holder, convertView);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Product data = getItem(position);

		ViewGroup.LayoutParams lp = holder.mSdvImage.getLayoutParams();
		// The width is written straight into the existing layout params instead of through new
		// ones.
		lp.width = mWidth;
		// Only the first image's small URL is used, so getImages() must hold at least one entry.
		OuerApplication.mImageLoader.loadImage(holder.mSdvImage,
				data.getImages().get(0).getSmallUrl(), mDefaultHierarchyBuilder);

		ViewGroup.LayoutParams lp2 = holder.mTvTitle.getLayoutParams();
		lp2.width = mWidth;
		holder.mTvTitle.setText(data.getTitle());

		return convertView;
	}

	class Holder {
		@Bind(R.id.image)
		SimpleDraweeView mSdvImage;

		@Bind(R.id.title)
		TextView		 mTvTitle;
	}
}
