/*
 * Finds the single image view of a sticker grid cell and stores it in StickerGridAdapter.Holder on
 * bind, failing if the id is missing or of another type; unbind drops the reference.
 */
package com.weldevo.specialprint.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weldevo.specialprint.R;

public class StickerGridAdapter$Holder$$ViewBinder<T extends StickerGridAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mSdvImage'");
    target.mSdvImage = finder.castView(view, R.id.image, "field 'mSdvImage'");
  }

  @Override
  public void unbind(T target) {
    target.mSdvImage = null;
  }
}
