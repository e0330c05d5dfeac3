/*
 * Binds the seven views of an order-confirm work row into an OrderConfirmAdapter.Holder by id, and
 * clears them on unbind.
 */
package com.weldevo.specialprint.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.weldevo.specialprint.R;

public class OrderConfirmAdapter$Holder$$ViewBinder<T extends OrderConfirmAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The lookups are required, so a missing id fails binding and the quoted field name appears in
    // the error. castView gives each view the type of its field, such as SimpleDraweeView or
    // MyListView.
    view = finder.findRequiredView(source, R.id.image, "field 'mSdvImage'");
    target.mSdvImage = finder.castView(view, R.id.image, "field 'mSdvImage'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.price, "field 'mTvPrice'");
    target.mTvPrice = finder.castView(view, R.id.price, "field 'mTvPrice'");
    view = finder.findRequiredView(source, R.id.sku_list, "field 'mLvSku'");
    target.mLvSku = finder.castView(view, R.id.sku_list, "field 'mLvSku'");
    view = finder.findRequiredView(source, R.id.num, "field 'mTvNum'");
    target.mTvNum = finder.castView(view, R.id.num, "field 'mTvNum'");
    // The add and reduce images are the quantity controls whose clicks OrderConfirmAdapter
    // handles.
    view = finder.findRequiredView(source, R.id.add, "field 'mIvAdd'");
    target.mIvAdd = finder.castView(view, R.id.add, "field 'mIvAdd'");
    view = finder.findRequiredView(source, R.id.reduce, "field 'mIvReduce'");
    target.mIvReduce = finder.castView(view, R.id.reduce, "field 'mIvReduce'");
  }

  @Override
  public void unbind(T target) {
    // Only the bound views are cleared here. The holder's nested mAdapter is left as it is.
    target.mSdvImage = null;
    target.mTvTitle = null;
    target.mTvPrice = null;
    target.mLvSku = null;
    target.mTvNum = null;
    target.mIvAdd = null;
    target.mIvReduce = null;
  }
}
