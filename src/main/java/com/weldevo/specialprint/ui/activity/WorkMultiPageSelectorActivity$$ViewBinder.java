/*
 * Connects WorkMultiPageSelectorActivity to its layout. bind stores the close, title and grid
 * views in target fields and sets a debouncing click listener on the confirm view that calls
 * goConfirm.
 */
package com.weldevo.specialprint.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevo.specialprint.R;

public class WorkMultiPageSelectorActivity$$ViewBinder<T extends com.weldevo.specialprint.ui.activity.WorkMultiPageSelectorActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.close, "field 'mRvClose'");
    target.mRvClose = finder.castView(view, R.id.close, "field 'mRvClose'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.grid, "field 'mPtrView'");
    target.mPtrView = finder.castView(view, R.id.grid, "field 'mPtrView'");
    view = finder.findRequiredView(source, R.id.confirm, "method 'goConfirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.goConfirm();
      }
    });
  }

  /**
   * The confirm view only gets a listener and is never stored, so unbind clears just the three
   * stored fields.
   */
  @Override public void unbind(T target) {
    target.mRvClose = null;
    target.mTvTitle = null;
    target.mPtrView = null;
  }
}
