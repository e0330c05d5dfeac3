/*
 * Binds the list view with id list from the given source to the fragment's mPtrView field, and
 * sets that field back to null in unbind so the fragment no longer holds the view.
 */
package com.weldevo.specialprint.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.weldevo.specialprint.R;
import com.weldevo.specialprint.ui.views.ObserveListView;

// Generated code from Butter Knife. Do not modify!
public class TopicProductDetailFragment$$ViewBinder<T extends com.weldevo.specialprint.ui.fragment.TopicProductDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView reports the quoted field name when the source holds no view with this id,
    // so a layout without a list view fails here.
    view = (View) finder.findRequiredView(source, R.id.list, "field 'mPtrView'");
    target.mPtrView = (ObserveListView) finder.castView(view, R.id.list, "field 'mPtrView'");
  }

  @Override public void unbind(T target) {
    target.mPtrView = null;
  }
}
