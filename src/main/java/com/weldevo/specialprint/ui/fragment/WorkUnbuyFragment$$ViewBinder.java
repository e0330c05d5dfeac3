/*
 * Wires the unpaid-works fragment to its layout. bind finds the list and select-all views by id
 * and stores them in the fragment's fields. It also gives the select-all, delete and buy views
 * debouncing click listeners that call the matching fragment methods. unbind clears the two stored
 * fields.
 */
package com.weldevo.specialprint.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevo.specialprint.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class WorkUnbuyFragment$$ViewBinder<T extends com.weldevo.specialprint.ui.fragment.WorkUnbuyFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, quoting the given field text, when the id is missing from the
    // layout, so each id here must exist in it.
    view = finder.findRequiredView(source, R.id.list, "field 'mPtrView'");
    target.mPtrView = finder.castView(view, R.id.list, "field 'mPtrView'");
    view = finder.findRequiredView(source, R.id.choice_all, "field 'mTvAll' and method 'setSelectAll'");
    target.mTvAll = finder.castView(view, R.id.choice_all, "field 'mTvAll'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.setSelectAll();
        }
      });
    // Delete and buy are only click targets; their views are not kept in fields, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.delete, "method 'delete'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.delete();
        }
      });
    view = finder.findRequiredView(source, R.id.buy, "method 'buy'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.buy();
        }
      });
  }

  @Override public void unbind(T target) {
    target.mPtrView = null;
    target.mTvAll = null;
  }
}
