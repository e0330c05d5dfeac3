/*
 * Binds the horizontal text-colour panel's ListView to mPtrView through the required R.id.list
 * lookup.
 */
package com.weldevo.specialprint.ui.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.weldevo.specialprint.R;

public class TextColorHorizontalFragment$$ViewBinder<T extends TextColorHorizontalFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mPtrView'");
    target.mPtrView = finder.castView(view, R.id.list, "field 'mPtrView'");
  }

  /**
   * Clears the only bound view reference on unbind.
   */
  @Override public void unbind(T target) {
    target.mPtrView = null;
  }
}
