/*
 * Binds the remote image, local bitmap image, page index and add-page views of a preview grid cell
 * into FullPreviewGridAdapter.Holder. unbind clears all four fields.
 */
package com.weldevo.specialprint.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.weldevo.specialprint.R;

public class FullPreviewGridAdapter$Holder$$ViewBinder<T extends FullPreviewGridAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mSdvImage'");
    target.mSdvImage = finder.castView(view, R.id.image, "field 'mSdvImage'");
    view = finder.findRequiredView(source, R.id.image2, "field 'mIvImage'");
    target.mIvImage = finder.castView(view, R.id.image2, "field 'mIvImage'");
    view = finder.findRequiredView(source, R.id.index, "field 'mTvIndex'");
    target.mTvIndex = finder.castView(view, R.id.index, "field 'mTvIndex'");
    view = finder.findRequiredView(source, R.id.add, "field 'mLlAdd'");
    target.mLlAdd = finder.castView(view, R.id.add, "field 'mLlAdd'");
  }

  @Override public void unbind(T target) {
    target.mSdvImage = null;
    target.mIvImage = null;
    target.mTvIndex = null;
    target.mLlAdd = null;
  }
}
