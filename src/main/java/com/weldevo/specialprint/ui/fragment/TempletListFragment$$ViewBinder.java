/*
 * Binds the template list fragment's pull-to-refresh list to mPtrView by the required R.id.list.
 */
package com.weldevo.specialprint.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weldevo.specialprint.R;

public class TempletListFragment$$ViewBinder<T extends TempletListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mPtrView'");
    target.mPtrView = finder.castView(view, R.id.list, "field 'mPtrView'");
  }

  /**
   * Clearing mPtrView releases the list view reference when the fragment unbinds.
   */
  @Override public void unbind(T target) {
    target.mPtrView = null;
  }
}
