/*
 * Binds a color cell's two swatch views and its border layout to TextColorAdapter.Holder. The
 * swatches are plain View fields, so they are stored without a cast, while the border is cast to
 * its layout type; unbind clears all three.
 */
package com.weldevo.specialprint.ui.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.weldevo.specialprint.R;

public class TextColorAdapter$Holder$$ViewBinder<T extends TextColorAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.color, "field 'mViewColor'");
    target.mViewColor = view;
    view = finder.findRequiredView(source, R.id.color_large, "field 'mViewColorLarge'");
    target.mViewColorLarge = view;
    view = finder.findRequiredView(source, R.id.border, "field 'mRlBorder'");
    target.mRlBorder = finder.castView(view, R.id.border, "field 'mRlBorder'");
  }

  @Override
  public void unbind(T target) {
    target.mViewColor = null;
    target.mViewColorLarge = null;
    target.mRlBorder = null;
  }
}
