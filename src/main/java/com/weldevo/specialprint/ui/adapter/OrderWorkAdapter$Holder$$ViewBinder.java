/*
 * Connects the five views of an order work row to an OrderWorkAdapter holder: bind finds each by
 * id in the source view, casts it to the field's type and stores it, and unbind clears all five
 * fields so the holder keeps no view.
 */
package com.weldevo.specialprint.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weldevo.specialprint.R;

public class OrderWorkAdapter$Holder$$ViewBinder<T extends OrderWorkAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id or a view of another type stops bind with an error that quotes this field
    // description.
    view = finder.findRequiredView(source, R.id.image, "field 'mSdvImage'");
    target.mSdvImage = finder.castView(view, R.id.image, "field 'mSdvImage'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.price, "field 'mTvPrice'");
    target.mTvPrice = finder.castView(view, R.id.price, "field 'mTvPrice'");
    view = finder.findRequiredView(source, R.id.sku, "field 'mTvSKU'");
    target.mTvSKU = finder.castView(view, R.id.sku, "field 'mTvSKU'");
    view = finder.findRequiredView(source, R.id.num, "field 'mTvNum'");
    target.mTvNum = finder.castView(view, R.id.num, "field 'mTvNum'");
  }

  @Override public void unbind(T target) {
    target.mSdvImage = null;
    target.mTvTitle = null;
    target.mTvPrice = null;
    target.mTvSKU = null;
    target.mTvNum = null;
  }
}
