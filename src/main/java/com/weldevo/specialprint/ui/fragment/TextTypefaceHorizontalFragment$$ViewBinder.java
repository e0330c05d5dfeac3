/*
 * Finds the view with id grid in source and stores it in target.mPtrView as a GridView. unbind
 * sets that field back to null, so the fragment no longer holds the view.
 */
package com.weldevo.specialprint.ui.fragment;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.weldevo.specialprint.R;

public class TextTypefaceHorizontalFragment$$ViewBinder<T extends com.weldevo.specialprint.ui.fragment.TextTypefaceHorizontalFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.grid, "field 'mPtrView'");
    // castView fails the bind, using the description, if the view found is not a GridView.
    target.mPtrView = (GridView) finder.castView(view, R.id.grid, "field 'mPtrView'");
  }

  @Override
  public void unbind(T target) {
    target.mPtrView = null;
  }
}
