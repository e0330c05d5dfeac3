/*
 * Wires the topic detail screen's views to the activity's fields. bind looks up each required view
 * by id, casts it into the matching field and puts a debounced click listener on the nav view that
 * calls goNav. If a view is absent, the finder fails and reports the given field or method
 * description. unbind clears the three fields but leaves the click listener on the nav view.
 */
package com.weldevo.specialprint.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevo.specialprint.R;

public class TopicDetailActivity$$ViewBinder<T extends com.weldevo.specialprint.ui.activity.TopicDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mPtrView'");
    target.mPtrView = finder.castView(view, R.id.list, "field 'mPtrView'");
    view = finder.findRequiredView(source, R.id.title_root, "field 'mLlTitleRoot'");
    target.mLlTitleRoot = finder.castView(view, R.id.title_root, "field 'mLlTitleRoot'");
    view = finder.findRequiredView(source, R.id.topic_title, "field 'mTvTopicTitle'");
    target.mTvTopicTitle = finder.castView(view, R.id.topic_title, "field 'mTvTopicTitle'");
    view = finder.findRequiredView(source, R.id.nav, "method 'goNav'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.goNav();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mPtrView = null;
    target.mLlTitleRoot = null;
    target.mTvTopicTitle = null;
  }
}
