/*
 * Finds the two color swatch views of a Holder by resource id in the inflated row and stores them
 * in the holder's fields; unbind sets both fields back to null so the holder keeps no view
 * references.
 */
package com.weldevo.specialprint.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weldevo.specialprint.R;

public class TextColorVerticalAdapter$Holder$$ViewBinder<T extends TextColorVerticalAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is used only in the error raised when the id is absent or the view has
    // the wrong type.
    view = finder.findRequiredView(source, R.id.color_large, "field 'mViewColorLarge'");
    target.mViewColorLarge = finder.<SimpleDraweeView>castView(view, R.id.color_large, "field 'mViewColorLarge'");
    view = finder.findRequiredView(source, R.id.color, "field 'mViewColor'");
    target.mViewColor = finder.<SimpleDraweeView>castView(view, R.id.color, "field 'mViewColor'");
  }

  @Override public void unbind(T target) {
    target.mViewColorLarge = null;
    target.mViewColor = null;
  }
}
