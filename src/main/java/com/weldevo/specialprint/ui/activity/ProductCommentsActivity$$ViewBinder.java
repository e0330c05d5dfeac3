/*
 * Generated ButterKnife binder that fills ProductCommentsActivity's list and input fields by
 * resource id and routes send-button clicks to addComment.
 */
package com.weldevo.specialprint.ui.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weldevo.specialprint.R;

public class ProductCommentsActivity$$ViewBinder<T extends ProductCommentsActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at bind time if the layout lacks the id, so a missing view shows up
    // when the screen opens rather than as a later null field.
    view = finder.findRequiredView(source, R.id.list, "field 'mPtrView'");
    target.mPtrView = finder.castView(view, R.id.list, "field 'mPtrView'");
    view = finder.findRequiredView(source, R.id.content, "field 'mEdtContent'");
    target.mEdtContent = finder.castView(view, R.id.content, "field 'mEdtContent'");
    view = finder.findRequiredView(source, R.id.send, "method 'addComment'");
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, which limits duplicate sends from fast taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.addComment();
      }
    });
  }

  /**
   * Only the two fields are nulled; the click listener set in bind stays on the send view.
   */
  @Override public void unbind(T target) {
    target.mPtrView = null;
    target.mEdtContent = null;
  }
}
