/*
 * Connects the page image and check icon of a selector cell to a SelectorGridAdapter holder,
 * looking each up by id and casting it on bind, and setting both to null on unbind.
 */
package com.weldevo.specialprint.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weldevo.specialprint.R;

public class SelectorGridAdapter$Holder$$ViewBinder<T extends SelectorGridAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mSdvImage'");
    target.mSdvImage = finder.castView(view, R.id.image, "field 'mSdvImage'");
    view = finder.findRequiredView(source, R.id.check, "field 'mIvCheck'");
    target.mIvCheck = finder.castView(view, R.id.check, "field 'mIvCheck'");
  }

  @Override public void unbind(T target) {
    target.mSdvImage = null;
    target.mIvCheck = null;
  }
}
