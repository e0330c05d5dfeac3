/*
 * Connects the root layout, image, title, price and sales views of a product row to a
 * ProductListAdapter holder: bind looks each up by id in the source and casts it to its field's
 * type, and unbind sets all five fields to null.
 */
package com.weldevo.specialprint.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weldevo.specialprint.R;

public class ProductListAdapter$Holder$$ViewBinder<T extends ProductListAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Lookups run in field order; the first id missing from the layout aborts bind with an error
    // naming that field, so later fields stay unset.
    view = finder.findRequiredView(source, R.id.root, "field 'mLlRoot'");
    target.mLlRoot = finder.castView(view, R.id.root, "field 'mLlRoot'");
    view = finder.findRequiredView(source, R.id.image, "field 'mSdvImage'");
    target.mSdvImage = finder.castView(view, R.id.image, "field 'mSdvImage'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.price, "field 'mTvPrice'");
    target.mTvPrice = finder.castView(view, R.id.price, "field 'mTvPrice'");
    view = finder.findRequiredView(source, R.id.sales, "field 'mTvSale'");
    target.mTvSale = finder.castView(view, R.id.sales, "field 'mTvSale'");
  }

  @Override public void unbind(T target) {
    target.mLlRoot = null;
    target.mSdvImage = null;
    target.mTvTitle = null;
    target.mTvPrice = null;
    target.mTvSale = null;
  }
}
