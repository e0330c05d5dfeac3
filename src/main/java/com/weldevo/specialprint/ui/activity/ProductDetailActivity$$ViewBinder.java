/*
 * Connects a ProductDetailActivity to its views through ButterKnife: bind looks up each required
 * view by id, casts it and stores it in the activity's field, and attaches debounced click
 * listeners that call make and goNav. unbind clears the four view fields afterwards, while the
 * listeners stay on the views.
 */
package com.weldevo.specialprint.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevo.specialprint.R;
import com.weldevo.specialprint.ui.views.ObserveListView;

public class ProductDetailActivity$$ViewBinder<T extends ProductDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field or method the view serves, for the message reported when the
    // id cannot be found.
    view = (View) finder.findRequiredView(source, R.id.list, "field 'mPtrView'");
    target.mPtrView = (ObserveListView) finder.castView(view, R.id.list, "field 'mPtrView'");
    view = (View) finder.findRequiredView(source, R.id.title_root, "field 'mLlTitleRoot'");
    target.mLlTitleRoot = (LinearLayout) finder.castView(view, R.id.title_root, "field 'mLlTitleRoot'");
    view = (View) finder.findRequiredView(source, R.id.product_title, "field 'mTvProductTitle'");
    target.mTvProductTitle = (TextView) finder.castView(view, R.id.product_title, "field 'mTvProductTitle'");
    view = (View) finder.findRequiredView(source, R.id.make, "field 'mBtnMake' and method 'make'");
    target.mBtnMake = (Button) finder.castView(view, R.id.make, "field 'mBtnMake'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.make();
        }
      });
    // The nav view is not stored in any field; it only receives the click listener that calls
    // goNav.
    view = (View) finder.findRequiredView(source, R.id.nav, "method 'goNav'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.goNav();
        }
      });
  }

  @Override public void unbind(T target) {
    target.mPtrView = null;
    target.mLlTitleRoot = null;
    target.mTvProductTitle = null;
    target.mBtnMake = null;
  }
}
