/*
 * Connects the avatar, nick, time and content views of a comment row to a ProductCommentsAdapter
 * holder; bind looks each up by id and casts it to its field's type, and unbind nulls every field.
 */
package com.weldevo.specialprint.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weldevo.specialprint.R;

public class ProductCommentsAdapter$Holder$$ViewBinder<T extends ProductCommentsAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is the text the lookup puts in its error when the row has no view with
    // this id.
    view = finder.findRequiredView(source, R.id.avatar, "field 'mSdvAvatar'");
    target.mSdvAvatar = finder.castView(view, R.id.avatar, "field 'mSdvAvatar'");
    view = finder.findRequiredView(source, R.id.nick, "field 'mTvNick'");
    target.mTvNick = finder.castView(view, R.id.nick, "field 'mTvNick'");
    view = finder.findRequiredView(source, R.id.time, "field 'mTvTime'");
    target.mTvTime = finder.castView(view, R.id.time, "field 'mTvTime'");
    view = finder.findRequiredView(source, R.id.content, "field 'mTvContent'");
    target.mTvContent = finder.castView(view, R.id.content, "field 'mTvContent'");
  }

  @Override public void unbind(T target) {
    target.mSdvAvatar = null;
    target.mTvNick = null;
    target.mTvTime = null;
    target.mTvContent = null;
  }
}
