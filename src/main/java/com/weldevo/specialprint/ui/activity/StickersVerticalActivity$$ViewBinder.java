/*
 * Finds the close ripple, tab strip and pager views by id in the given source, stores them in the
 * activity's fields, and nulls the same three fields on unbind.
 */
package com.weldevo.specialprint.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.andexert.library.RippleView;
import com.weldevo.specialprint.R;

public class StickersVerticalActivity$$ViewBinder<T extends StickersVerticalActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted text names the
    // field in that error; castView then converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.close, "field 'mRvClose'");
    target.mRvClose = finder.castView(view, R.id.close, "field 'mRvClose'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tabs, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
  }

  @Override
  public void unbind(T target) {
    target.mRvClose = null;
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
