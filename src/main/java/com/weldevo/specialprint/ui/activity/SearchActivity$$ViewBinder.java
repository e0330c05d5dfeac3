/*
 * Connects a SearchActivity's views to its fields and click handlers by resource id. bind looks up
 * each id in the source, casts the view to the field's type, and gives the clear, nav and search
 * views click listeners that call goClear, goNav and goSearch. unbind nulls the three fields again
 * but leaves the listeners on the views.
 */
package com.weldevo.specialprint.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weldevo.specialprint.R;

public class SearchActivity$$ViewBinder<T extends com.weldevo.specialprint.ui.activity.SearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted description names
    // the field in that error.
    view = finder.findRequiredView(source, R.id.list, "field 'mPtrView'");
    target.mPtrView = finder.<PullToRefreshListView>castView(view, R.id.list, "field 'mPtrView'");
    view = finder.findRequiredView(source, R.id.key, "field 'mEdtKey'");
    target.mEdtKey = finder.<EditText>castView(view, R.id.key, "field 'mEdtKey'");
    // One lookup serves both the mIvClear field and the goClear handler, so the same view object
    // gets the listener below.
    view = finder.findRequiredView(source, R.id.clear, "field 'mIvClear' and method 'goClear'");
    target.mIvClear = finder.<ImageView>castView(view, R.id.clear, "field 'mIvClear'");
    // The debouncing listener drops rapid repeat clicks, so goClear is not run twice for one
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.goClear();
      }
    });
    // nav has no field, only a handler, so the view is found but never stored on the target.
    view = finder.findRequiredView(source, R.id.nav, "method 'goNav'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.goNav();
      }
    });
    view = finder.findRequiredView(source, R.id.search, "method 'goSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.goSearch();
      }
    });
  }

  /**
   * Only fields are cleared; the three click listeners set in bind stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.mPtrView = null;
    target.mEdtKey = null;
    target.mIvClear = null;
  }
}
