/*
 * Connects a WorkBuyListAdapter.Holder to the views of one inflated row. bind looks up each of
 * nine ids in the source view and casts it into the matching holder field; findRequiredView fails
 * if an id is absent. unbind clears those same nine fields so the holder no longer refers to the
 * row's views.
 */
package com.weldevo.specialprint.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weldevo.specialprint.R;

public class WorkBuyListAdapter$Holder$$ViewBinder<T extends WorkBuyListAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted field names appear only in the messages that findRequiredView and castView raise
   * when a view is missing or has the wrong type, so they should match the holder's field names.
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
   * Sets back to null each field that bind filled, no more and no fewer, so a field added to bind
   * needs a matching line here.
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
