/*
 * Binds the image and title views of a category product cell into CategoryProductAdapter.Holder.
 * unbind clears both fields.
 */
package com.weldevo.specialprint.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.weldevo.specialprint.R;

public class CategoryProductAdapter$Holder$$ViewBinder<T extends CategoryProductAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mSdvImage'");
    target.mSdvImage = finder.castView(view, R.id.image, "field 'mSdvImage'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.title, "field 'mTvTitle'");
  }

  @Override public void unbind(T target) {
    target.mSdvImage = null;
    target.mTvTitle = null;
  }
}
