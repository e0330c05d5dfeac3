/*
 * Binds ModifyGroupNameActivity's content field and commit button, requiring both views to exist
 * with the right types, and routes clicks on the button to commit(). unbind sets both fields back
 * to null.
 */
package com.weldevo.specialprint.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevo.specialprint.R;

public class ModifyGroupNameActivity$$ViewBinder<T extends ModifyGroupNameActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content, "field 'mEdtContent'");
    target.mEdtContent = (EditText) finder.castView(view, R.id.content, "field 'mEdtContent'");
    view = finder.findRequiredView(source, R.id.commit, "field 'mBtnCommit' and method 'commit'");
    target.mBtnCommit = (Button) finder.castView(view, R.id.commit, "field 'mBtnCommit'");
    // The debouncing listener keeps rapid repeated taps from each calling commit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.commit();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mEdtContent = null;
    target.mBtnCommit = null;
  }
}
