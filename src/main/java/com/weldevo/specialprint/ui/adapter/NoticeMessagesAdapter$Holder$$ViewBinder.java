/*
 * Copies views from a notice-message row into a NoticeMessagesAdapter.Holder by id, and clears
 * them again on unbind, so that the holder's five view fields are set while the row is in use.
 */
package com.weldevo.specialprint.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.weldevo.specialprint.R;

public class NoticeMessagesAdapter$Holder$$ViewBinder<T extends NoticeMessagesAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a row layout that lacks one of these ids makes binding fail. The
    // quoted text names the field in that error.
    view = finder.findRequiredView(source, R.id.root, "field 'mRvRoot'");
    target.mRvRoot = finder.castView(view, R.id.root, "field 'mRvRoot'");
    view = finder.findRequiredView(source, R.id.icon, "field 'mIvIcon'");
    target.mIvIcon = finder.castView(view, R.id.icon, "field 'mIvIcon'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.time, "field 'mTvTime'");
    target.mTvTime = finder.castView(view, R.id.time, "field 'mTvTime'");
    view = finder.findRequiredView(source, R.id.content, "field 'mTvContent'");
    target.mTvContent = finder.castView(view, R.id.content, "field 'mTvContent'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every field drops the holder's references to the row's views, so the holder must be
    // bound again before it is used.
    target.mRvRoot = null;
    target.mIvIcon = null;
    target.mTvTitle = null;
    target.mTvTime = null;
    target.mTvContent = null;
  }
}
