/*
 * Binds StickersHorizontalActivity's close ripple, tab strip and pager by id into mRvClose,
 * mTabLayout and mViewPager. Each view must exist in the layout. Unbind nulls all three, after
 * which the activity's null checks make its tab methods skip their work.
 */
package com.weldevo.specialprint.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.andexert.library.RippleView;
import com.weldevo.specialprint.R;

public class StickersHorizontalActivity$$ViewBinder<T extends StickersHorizontalActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.close, "field 'mRvClose'");
    target.mRvClose = finder.<RippleView>castView(view, R.id.close, "field 'mRvClose'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'mTabLayout'");
    target.mTabLayout = finder.<TabLayout>castView(view, R.id.tabs, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.<ViewPager>castView(view, R.id.viewpager, "field 'mViewPager'");
  }

  @Override
  public void unbind(T target) {
    target.mRvClose = null;
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
