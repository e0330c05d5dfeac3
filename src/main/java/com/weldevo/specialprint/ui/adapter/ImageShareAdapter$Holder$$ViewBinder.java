/*
 * Binds a share row's image, progress bar and status icon onto ImageShareAdapter.Holder by looking
 * each one up by id and casting it, and unbind clears all three. The data field mData is not a
 * view and is left alone here.
 */
package com.weldevo.specialprint.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.weldevo.specialprint.R;

public class ImageShareAdapter$Holder$$ViewBinder<T extends ImageShareAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override 
  @SuppressWarnings("ResourceType")
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is found first and then cast. The field name string goes to both steps so either
    // failure points to the same field.
    view = (View) finder.findRequiredView(source, R.id.image, "field 'mSdvImage'");
    target.mSdvImage = (SimpleDraweeView) finder.castView(view, R.id.image, "field 'mSdvImage'");
    view = (View) finder.findRequiredView(source, R.id.progress, "field 'mNpbProgress'");
    target.mNpbProgress = (NumberProgressBar) finder.castView(view, R.id.progress, "field 'mNpbProgress'");
    view = (View) finder.findRequiredView(source, R.id.status, "field 'mIvStatus'");
    target.mIvStatus = (ImageView) finder.castView(view, R.id.status, "field 'mIvStatus'");
  }

  @Override 
  public void unbind(T target) {
    // Only view fields are reset. The holder's mData stays set until getView replaces it.
    target.mSdvImage = null;
    target.mNpbProgress = null;
    target.mIvStatus = null;
  }
}
