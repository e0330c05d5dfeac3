/*
 * Wires ImagePreviewActivity's views and click handlers. bind looks up each required view in
 * source, stores the pager, title and download views in the target's fields, and attaches
 * debounced listeners that call download and goNav. unbind clears the three stored fields.
 */
package com.weldevo.specialprint.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevo.specialprint.R;

public class ImagePreviewActivity$$ViewBinder<T extends ImagePreviewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mGvpPager'");
    target.mGvpPager = finder.castView(view, R.id.pager, "field 'mGvpPager'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.title, "field 'mTvTitle'");
    // The download view is used both as a field and as a click target, so the same looked-up view
    // receives both the field assignment and the listener.
    view = finder.findRequiredView(source, R.id.download, "field 'mBtnDownload' and method 'download'");
    target.mBtnDownload = finder.castView(view, R.id.download, "field 'mBtnDownload'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.download();
      }
    });
    // The nav view only gets a listener and no field holds it, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.nav, "method 'goNav'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.goNav();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mGvpPager = null;
    target.mTvTitle = null;
    target.mBtnDownload = null;
  }
}
