/*
 * Binds ZoneDistrictFragment's list field to the view with id list, and sets it back to null on
 * unbind; a layout without that id makes findRequiredView fail.
 */
package com.weldevo.specialprint.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.weldevo.specialprint.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class ZoneDistrictFragment$$ViewBinder<T extends com.weldevo.specialprint.ui.fragment.ZoneDistrictFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mPtrView'");
    target.mPtrView = finder.castView(view, R.id.list, "field 'mPtrView'");
  }

  @Override public void unbind(T target) {
    target.mPtrView = null;
  }
}
