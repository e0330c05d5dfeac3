/*
 * Stand-in for touchgallery (ru.truba.touchgallery.GalleryWidget): shows the image of each URL in
 * an ImageView, loaded with Universal Image Loader; defaultDrawable shows while loading and on failure.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class UrlPagerAdapter extends BasePagerAdapter {

	private final DisplayImageOptions mOptions;

	public UrlPagerAdapter(Context context, List<String> resources, int defaultDrawable) {
		super(context, resources);
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultDrawable)
				.showImageForEmptyUri(defaultDrawable)
				.showImageOnFail(defaultDrawable)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A plain ImageView with no pinch zoom, where touchgallery puts a zoomable
		// UrlTouchImageView with a progress bar on each page.
		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ImageLoader.getInstance().displayImage(mResources.get(position), image, mOptions);
		return image;
	}
}
