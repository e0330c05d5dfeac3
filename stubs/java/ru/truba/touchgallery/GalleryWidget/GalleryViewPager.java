/*
 * Stand-in for touchgallery (ru.truba.touchgallery.GalleryWidget), only partly vendored in the tree:
 * the full-screen image pager, a plain ViewPager.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class GalleryViewPager extends ViewPager {

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
