/*
 * Binds the five views of an address list row into AddressManagerAdapter.Holder and clears them
 * again. bind looks up each view by id in the source, fails if one is missing, and casts it to the
 * field's type.
 */
package com.weldevo.specialprint.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.weldevo.specialprint.R;

public class AddressManagerAdapter$Holder$$ViewBinder<T extends AddressManagerAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.address_root, "field 'mRvRoot'");
    target.mRvRoot = finder.castView(view, R.id.address_root, "field 'mRvRoot'");
    view = finder.findRequiredView(source, R.id.name, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.name, "field 'mTvName'");
    view = finder.findRequiredView(source, R.id.phone, "field 'mTvPhone'");
    target.mTvPhone = finder.castView(view, R.id.phone, "field 'mTvPhone'");
    view = finder.findRequiredView(source, R.id.detail, "field 'mTvAddress'");
    target.mTvAddress = finder.castView(view, R.id.detail, "field 'mTvAddress'");
    view = finder.findRequiredView(source, R.id.edit, "field 'mIvEdit'");
    target.mIvEdit = finder.castView(view, R.id.edit, "field 'mIvEdit'");
  }

  /**
   * Nulls every bound field so the holder stops referencing the row's views.
   */
  @Override public void unbind(T target) {
    target.mRvRoot = null;
    target.mTvName = null;
    target.mTvPhone = null;
    target.mTvAddress = null;
    target.mIvEdit = null;
  }
}
