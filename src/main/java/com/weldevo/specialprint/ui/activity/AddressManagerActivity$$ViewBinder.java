/*
 * Binds the pull-to-refresh list found under R.id.list into the activity's mPtrView field when
 * bind runs. Unbind sets that field back to null, so the activity drops its reference to the view.
 * Bind has to run before the activity uses mPtrView.
 */
package com.weldevo.specialprint.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weldevo.specialprint.R;

public class AddressManagerActivity$$ViewBinder<T extends AddressManagerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mPtrView'");
    target.mPtrView = finder.<PullToRefreshListView>castView(view, R.id.list, "field 'mPtrView'");
  }

  @Override public void unbind(T target) {
    target.mPtrView = null;
  }
}
