/*
 * Copies the views of one inflated work row into the fields of a WorkUnbuyListAdapter.Holder, and
 * nulls those fields again on unbind.
 */
package com.weldevo.specialprint.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weldevo.specialprint.R;

/**
 * The binder is typed on any Holder subtype. It assigns the Holder's package-visible fields
 * directly, so it must stay in the adapter's package.
 */
public class WorkUnbuyListAdapter$Holder$$ViewBinder<T extends WorkUnbuyListAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps: findRequiredView looks the id up under source and fails when it is
   * absent, then castView converts the view to the field's type. The quoted field name goes into
   * the error text. All nine ids must exist in the row layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.choice, "field 'mIvChoice'");
    target.mIvChoice = finder.castView(view, R.id.choice, "field 'mIvChoice'");
    view = finder.findRequiredView(source, R.id.image, "field 'mSdvImage'");
    target.mSdvImage = finder.castView(view, R.id.image, "field 'mSdvImage'");
    view = finder.findRequiredView(source, R.id.name, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.name, "field 'mTvName'");
    view = finder.findRequiredView(source, R.id.share, "field 'mIvShare'");
    target.mIvShare = finder.castView(view, R.id.share, "field 'mIvShare'");
    view = finder.findRequiredView(source, R.id.edit, "field 'mBtnEdit'");
    target.mBtnEdit = finder.castView(view, R.id.edit, "field 'mBtnEdit'");
    view = finder.findRequiredView(source, R.id.buy, "field 'mBtnBuy'");
    target.mBtnBuy = finder.castView(view, R.id.buy, "field 'mBtnBuy'");
    view = finder.findRequiredView(source, R.id.status, "field 'mTvStatus'");
    target.mTvStatus = finder.castView(view, R.id.status, "field 'mTvStatus'");
    view = finder.findRequiredView(source, R.id.time, "field 'mTvTime'");
    target.mTvTime = finder.castView(view, R.id.time, "field 'mTvTime'");
    view = finder.findRequiredView(source, R.id.copy, "field 'mIvCopy'");
    target.mIvCopy = finder.castView(view, R.id.copy, "field 'mIvCopy'");
  }

  /**
   * Nulls the same nine fields, so the holder keeps no references to the row's views.
   */
  @Override public void unbind(T target) {
    target.mIvChoice = null;
    target.mSdvImage = null;
    target.mTvName = null;
    target.mIvShare = null;
    target.mBtnEdit = null;
    target.mBtnBuy = null;
    target.mTvStatus = null;
    target.mTvTime = null;
    target.mIvCopy = null;
  }
}
