/*
 * Binds the six views of a sub-topic row into a Holder by id: title text, header image, web view
 * for the HTML body, product grid, like counter and comment counter. unbind sets each of these
 * fields to null. The holder's nested adapter field is not touched here, as it holds no view from
 * the layout.
 */
package com.weldevo.specialprint.ui.adapter;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.ui.views.MyGridView;

public class TopicDetailAdapter$Holder$$ViewBinder<T extends TopicDetailAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Lookups run in this order, and the first missing id stops binding with an error that names
    // the field.
    view = finder.findRequiredView(source, R.id.title, "field 'mTvTitle'");
    target.mTvTitle = finder.<TextView>castView(view, R.id.title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.image, "field 'mSdvImage'");
    target.mSdvImage = finder.<SimpleDraweeView>castView(view, R.id.image, "field 'mSdvImage'");
    view = finder.findRequiredView(source, R.id.content, "field 'mTvContent'");
    target.mTvContent = finder.<WebView>castView(view, R.id.content, "field 'mTvContent'");
    view = finder.findRequiredView(source, R.id.products, "field 'mMgvProducts'");
    target.mMgvProducts = finder.<MyGridView>castView(view, R.id.products, "field 'mMgvProducts'");
    view = finder.findRequiredView(source, R.id.like, "field 'mTvLike'");
    target.mTvLike = finder.<TextView>castView(view, R.id.like, "field 'mTvLike'");
    view = finder.findRequiredView(source, R.id.comment, "field 'mTvComment'");
    target.mTvComment = finder.<TextView>castView(view, R.id.comment, "field 'mTvComment'");
  }

  @Override public void unbind(T target) {
    target.mTvTitle = null;
    target.mSdvImage = null;
    target.mTvContent = null;
    target.mMgvProducts = null;
    target.mTvLike = null;
    target.mTvComment = null;
  }
}
