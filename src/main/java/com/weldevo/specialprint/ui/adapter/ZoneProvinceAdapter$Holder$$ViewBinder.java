/*
 * Fills a ZoneProvinceAdapter.Holder's ripple root and name fields from an inflated zone row, and
 * clears both again on unbind.
 */
package com.weldevo.specialprint.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.andexert.library.RippleView;
import com.weldevo.specialprint.R;

public class ZoneProvinceAdapter$Holder$$ViewBinder<T extends ZoneProvinceAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id must exist under source, or findRequiredView fails; castView then converts the views
   * to the RippleView and TextView field types.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root, "field 'mRvRoot'");
    target.mRvRoot = finder.castView(view, R.id.root, "field 'mRvRoot'");
    view = finder.findRequiredView(source, R.id.name, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.name, "field 'mTvName'");
  }

  @Override public void unbind(T target) {
    target.mRvRoot = null;
    target.mTvName = null;
  }
}
