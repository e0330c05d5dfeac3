/*
 * Binds SplashActivity's background image (R.id.bg), which must exist in the layout, into
 * mIvSplash, and clears the field on unbind.
 */
package com.weldevo.specialprint.ui.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.weldevo.specialprint.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bg, "field 'mIvSplash'");
    target.mIvSplash = finder.<ImageView>castView(view, R.id.bg, "field 'mIvSplash'");
  }

  @Override
  public void unbind(T target) {
    target.mIvSplash = null;
  }
}
