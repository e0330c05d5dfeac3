/*
 * Binds HomeHotTopicFragment's pull-to-refresh list field to the view with the list id, failing
 * during bind if the layout lacks it, and clears that field on unbind.
 */
package com.weldevo.specialprint.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.weldevo.specialprint.R;

public class HomeHotTopicFragment$$ViewBinder<T extends HomeHotTopicFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mPtrView'");
    target.mPtrView = finder.castView(view, R.id.list, "field 'mPtrView'");
  }

  @Override public void unbind(T target) {
    target.mPtrView = null;
  }
}
