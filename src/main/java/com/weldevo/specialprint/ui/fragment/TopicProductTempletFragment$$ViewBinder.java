/*
 * Binds the view with id grid to the fragment's mPtrView as a PullToRefreshGridView in bind, and
 * clears the field in unbind. Binding fails, naming 'mPtrView', when the source lacks that view.
 */
package com.weldevo.specialprint.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.weldevo.specialprint.R;

// Generated code from Butter Knife. Do not modify!
public class TopicProductTempletFragment$$ViewBinder<T extends com.weldevo.specialprint.ui.fragment.TopicProductTempletFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.grid, "field 'mPtrView'");
    target.mPtrView = (PullToRefreshGridView) finder.castView(view, R.id.grid, "field 'mPtrView'");
  }

  @Override public void unbind(T target) {
    target.mPtrView = null;
  }
}
