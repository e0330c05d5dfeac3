/*
 * Binds the background and start button of a feature page into FeatureAdapter.FeatureFragment. It
 * also routes clicks on the start button to goStart.
 */
package com.weldevo.specialprint.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevo.specialprint.R;

public class FeatureAdapter$FeatureFragment$$ViewBinder<T extends FeatureAdapter.FeatureFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.background, "field 'mRlBackground'");
    target.mRlBackground = finder.castView(view, R.id.background, "field 'mRlBackground'");
    view = finder.findRequiredView(source, R.id.start, "field 'mIvStart' and method 'goStart'");
    target.mIvStart = finder.castView(view, R.id.start, "field 'mIvStart'");
    // The debouncing listener drops a click that comes too close to the one before it, so goStart
    // does not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goStart();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mRlBackground = null;
    target.mIvStart = null;
  }
}
