/*
 * Wires ShareImageActivity's list: bind finds the R.id.list view in the source, checks that it is
 * a SwipeMenuListView and stores it in mPtrView, and unbind clears that field.
 */
package com.weldevo.specialprint.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.weldevo.specialprint.R;

public class ShareImageActivity$$ViewBinder<T extends ShareImageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mPtrView'");
    target.mPtrView = (SwipeMenuListView) finder.castView(view, R.id.list, "field 'mPtrView'");
  }

  @Override public void unbind(T target) {
    target.mPtrView = null;
  }
}
