/*
 * Binds the feedback text field and commit button into the activity. It also sets a click listener
 * on the commit button that calls the activity's feedback method. Unbind sets both fields to null
 * but does not remove the listener from the view.
 */
package com.weldevo.specialprint.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevo.specialprint.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content, "field 'mEdtContent'");
    target.mEdtContent = finder.<EditText>castView(view, R.id.content, "field 'mEdtContent'");
    // One lookup serves both the field and the click handler, so the failure description names
    // both.
    view = finder.findRequiredView(source, R.id.commit, "field 'mBtnCommit' and method 'feedback'");
    target.mBtnCommit = finder.<Button>castView(view, R.id.commit, "field 'mBtnCommit'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a burst of taps
    // calls feedback once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.feedback();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mEdtContent = null;
    target.mBtnCommit = null;
  }
}
