/*
 * Looks up the eight views of an order row by id and stores them in an OrderAdapter.Holder, then
 * clears the same fields on unbind. OrderAdapter binds first and then at once gives the holder's
 * list view its nested works adapter, so the list field must be set by then.
 */
package com.weldevo.specialprint.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.weldevo.specialprint.R;

public class OrderAdapter$Holder$$ViewBinder<T extends OrderAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required. A layout missing any of these ids fails at binding, and the quoted
    // field name appears in the error.
    view = finder.findRequiredView(source, R.id.root, "field 'mLlcRoot'");
    target.mLlcRoot = finder.castView(view, R.id.root, "field 'mLlcRoot'");
    view = finder.findRequiredView(source, R.id.no, "field 'mTvNo'");
    target.mTvNo = finder.castView(view, R.id.no, "field 'mTvNo'");
    view = finder.findRequiredView(source, R.id.status, "field 'mTvStatus'");
    target.mTvStatus = finder.castView(view, R.id.status, "field 'mTvStatus'");
    view = finder.findRequiredView(source, R.id.list, "field 'mLvList'");
    target.mLvList = finder.castView(view, R.id.list, "field 'mLvList'");
    view = finder.findRequiredView(source, R.id.delivery, "field 'mTvDelivery'");
    target.mTvDelivery = finder.castView(view, R.id.delivery, "field 'mTvDelivery'");
    view = finder.findRequiredView(source, R.id.total, "field 'mTvTotal'");
    target.mTvTotal = finder.castView(view, R.id.total, "field 'mTvTotal'");
    // The left and right ids are the row's two action buttons, which the holder types as text
    // views.
    view = finder.findRequiredView(source, R.id.left, "field 'mBtnLeft'");
    target.mBtnLeft = finder.castView(view, R.id.left, "field 'mBtnLeft'");
    view = finder.findRequiredView(source, R.id.right, "field 'mBtnRight'");
    target.mBtnRight = finder.castView(view, R.id.right, "field 'mBtnRight'");
  }

  @Override
  public void unbind(T target) {
    // Only the bound views are cleared. The holder's mWorkAdapter is not one of these fields and
    // stays set.
    target.mLlcRoot = null;
    target.mTvNo = null;
    target.mTvStatus = null;
    target.mLvList = null;
    target.mTvDelivery = null;
    target.mTvTotal = null;
    target.mBtnLeft = null;
    target.mBtnRight = null;
  }
}
