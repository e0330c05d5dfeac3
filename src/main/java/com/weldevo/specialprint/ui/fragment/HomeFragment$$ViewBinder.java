/*
 * Connects HomeFragment's annotated view fields to the views with matching ids in the given
 * source, and wires the search view's click to the fragment's search method. unbind clears those
 * field references again. Each lookup is required, so a layout missing any of these ids fails
 * during bind instead of leaving a null field.
 */
package com.weldevo.specialprint.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevo.specialprint.R;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tabs, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tabs, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.banner_root, "field 'mRlBannerRoot'");
    target.mRlBannerRoot = finder.castView(view, R.id.banner_root, "field 'mRlBannerRoot'");
    view = finder.findRequiredView(source, R.id.image, "field 'mSdvImage'");
    target.mSdvImage = finder.castView(view, R.id.image, "field 'mSdvImage'");
    view = finder.findRequiredView(source, R.id.banner, "field 'mLvpPager'");
    target.mLvpPager = finder.castView(view, R.id.banner, "field 'mLvpPager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'mLvpIndicator'");
    target.mLvpIndicator = finder.castView(view, R.id.indicator, "field 'mLvpIndicator'");
    // The search view is looked up only to attach the click listener. No field keeps it, so unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.search, "method 'search'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // starts search once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.search();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mRlBannerRoot = null;
    target.mSdvImage = null;
    target.mLvpPager = null;
    target.mLvpIndicator = null;
  }
}
