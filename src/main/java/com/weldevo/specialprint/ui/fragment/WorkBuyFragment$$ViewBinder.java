/*
 * Connects the fragment's list and select-all views to its fields and routes taps on the
 * select-all, delete and buy views to the matching fragment methods.
 */
package com.weldevo.specialprint.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weldevo.specialprint.R;

public class WorkBuyFragment$$ViewBinder<T extends WorkBuyFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the id is missing from the layout, findRequiredView fails, and the quoted text names the
    // field or method that needed the view.
    view = finder.findRequiredView(source, R.id.list, "field 'mPtrView'");
    target.mPtrView = finder.castView(view, R.id.list, "field 'mPtrView'");
    view = finder.findRequiredView(source, R.id.choice_all, "field 'mTvAll' and method 'setSelectAll'");
    target.mTvAll = finder.castView(view, R.id.choice_all, "field 'mTvAll'");
    // DebouncingOnClickListener drops a second tap that arrives during the same frame, so one
    // quick double tap runs setSelectAll only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setSelectAll();
      }
    });
    view = finder.findRequiredView(source, R.id.delete, "method 'delete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.delete();
      }
    });
    view = finder.findRequiredView(source, R.id.buy, "method 'buy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.buy();
      }
    });
  }

  /**
   * Only the two fields are cleared; the click listeners stay on their views.
   */
  @Override public void unbind(T target) {
    target.mPtrView = null;
    target.mTvAll = null;
  }
}
