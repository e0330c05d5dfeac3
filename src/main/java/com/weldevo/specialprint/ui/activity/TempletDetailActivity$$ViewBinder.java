/*
 * Binds the template screen's grid and title views to the activity's fields and wires the make and
 * nav views to its make() and goNav() methods. unbind nulls only the two fields and leaves the
 * click listeners on the views.
 */
package com.weldevo.specialprint.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.weldevo.specialprint.R;

public class TempletDetailActivity$$ViewBinder<T extends TempletDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.grid, "field 'mPtrView'");
    target.mPtrView = finder.castView(view, R.id.grid, "field 'mPtrView'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.make, "method 'make'");
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap on
    // make does not open the editor twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.make();
      }
    });
    view = finder.findRequiredView(source, R.id.nav, "method 'goNav'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goNav();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mPtrView = null;
    target.mTvTitle = null;
  }
}
