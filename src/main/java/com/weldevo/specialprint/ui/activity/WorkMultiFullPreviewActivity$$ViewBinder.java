/*
 * Connects WorkMultiFullPreviewActivity to its layout. bind looks up the close, title, preview and
 * grid views by id in source and casts each into the matching target field. It also gives the
 * preview view a debouncing click listener that calls goRealPreview, and unbind sets the four
 * fields back to null.
 */
package com.weldevo.specialprint.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevo.specialprint.R;

public class WorkMultiFullPreviewActivity$$ViewBinder<T extends com.weldevo.specialprint.ui.activity.WorkMultiFullPreviewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.close, "field 'mRvClose'");
    target.mRvClose = finder.castView(view, R.id.close, "field 'mRvClose'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.preview, "field 'mBtnPreview' and method 'goRealPreview'");
    target.mBtnPreview = finder.castView(view, R.id.preview, "field 'mBtnPreview'");
    // The listener captures the final target, so a click reaches goRealPreview on the activity
    // that was passed to bind.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.goRealPreview();
      }
    });
    view = finder.findRequiredView(source, R.id.grid, "field 'mPtrView'");
    target.mPtrView = finder.castView(view, R.id.grid, "field 'mPtrView'");
  }

  @Override public void unbind(T target) {
    target.mRvClose = null;
    target.mTvTitle = null;
    target.mBtnPreview = null;
    target.mPtrView = null;
  }
}
