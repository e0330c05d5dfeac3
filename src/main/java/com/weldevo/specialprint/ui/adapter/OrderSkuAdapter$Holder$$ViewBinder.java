/*
 * Fills an OrderSkuAdapter holder from a row view: bind looks up the name text and the options
 * flow layout by id and casts each to its field's type, and unbind sets both fields back to null.
 */
package com.weldevo.specialprint.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.weldevo.specialprint.R;
import com.weldevo.specialprint.ui.views.flowlayout.FlowLayout;

public class OrderSkuAdapter$Holder$$ViewBinder<T extends OrderSkuAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field text is what the lookup reports if the row has no view with this id.
    view = finder.findRequiredView(source, R.id.name, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.name, "field 'mTvName'");
    view = finder.findRequiredView(source, R.id.options, "field 'mFlTags'");
    target.mFlTags = finder.castView(view, R.id.options, "field 'mFlTags'");
  }

  @Override public void unbind(T target) {
    target.mTvName = null;
    target.mFlTags = null;
  }
}
