/*
 * Binds the fragment's pull-to-refresh list view from the layout's list id into mPtrView when bind
 * runs. It nulls that field in unbind, so the fragment keeps no reference to the old view.
 */
package com.weldevo.specialprint.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.weldevo.specialprint.R;

public class HomeProductCategoryFragment$$ViewBinder<T extends HomeProductCategoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mPtrView'");
    target.mPtrView = (PullToRefreshRecyclerView) finder.castView(view, R.id.list, "field 'mPtrView'");
  }

  @Override public void unbind(T target) {
    target.mPtrView = null;
  }
}
