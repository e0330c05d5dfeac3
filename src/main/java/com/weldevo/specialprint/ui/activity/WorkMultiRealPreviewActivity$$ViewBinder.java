/*
 * Connects WorkMultiRealPreviewActivity to its layout. bind stores the close, title, curl and card
 * root views in target fields and gives the preview view a debouncing click listener that calls
 * goFullPreview. unbind sets the four stored fields back to null.
 */
package com.weldevo.specialprint.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevo.specialprint.R;

public class WorkMultiRealPreviewActivity$$ViewBinder<T extends com.weldevo.specialprint.ui.activity.WorkMultiRealPreviewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.close, "field 'mRvClose'");
    target.mRvClose = finder.castView(view, R.id.close, "field 'mRvClose'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.curl, "field 'mCurlView'");
    target.mCurlView = finder.castView(view, R.id.curl, "field 'mCurlView'");
    view = finder.findRequiredView(source, R.id.card_root, "field 'mRlRoot'");
    target.mRlRoot = finder.castView(view, R.id.card_root, "field 'mRlRoot'");
    // The preview view is looked up only to attach its click listener and is not kept in a field,
    // so unbind does not touch it.
    view = finder.findRequiredView(source, R.id.preview, "method 'goFullPreview'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.goFullPreview();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mRvClose = null;
    target.mTvTitle = null;
    target.mCurlView = null;
    target.mRlRoot = null;
  }
}
