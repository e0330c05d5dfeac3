/*
 * Wires the image, title and price views of a product row into SubTopicProductAdapter.Holder. Each
 * id is looked up in the row, checked to exist, and cast to the field's declared type. unbind sets
 * all three fields back to null so the holder no longer references the row.
 */
package com.weldevo.specialprint.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weldevo.specialprint.R;

public class SubTopicProductAdapter$Holder$$ViewBinder<T extends SubTopicProductAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mSdvImage'");
    target.mSdvImage = finder.castView(view, R.id.image, "field 'mSdvImage'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.price, "field 'mTvPrice'");
    target.mTvPrice = finder.castView(view, R.id.price, "field 'mTvPrice'");
  }

  @Override
  public void unbind(T target) {
    target.mSdvImage = null;
    target.mTvTitle = null;
    target.mTvPrice = null;
  }
}
