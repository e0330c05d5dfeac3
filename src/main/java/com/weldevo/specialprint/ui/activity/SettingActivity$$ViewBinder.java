/*
 * Assigns SettingActivity's six view fields from the message, cache, update, about, feedback and
 * version ids, casting them to SwitchButton, RippleView or TextView. The exit view is not stored;
 * it only gets a click listener that calls exit(). unbind nulls the six fields and leaves that
 * listener on the exit view.
 */
package com.weldevo.specialprint.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.andexert.library.RippleView;
import com.kyleduo.switchbutton.SwitchButton;
import com.weldevo.specialprint.R;

public class SettingActivity$$ViewBinder<T extends com.weldevo.specialprint.ui.activity.SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing, and the quoted text names the field in the
    // error.
    view = finder.findRequiredView(source, R.id.message, "field 'mSbMessage'");
    target.mSbMessage = finder.<SwitchButton>castView(view, R.id.message, "field 'mSbMessage'");
    // The four RippleView rows get no listener here; their actions are attached in
    // SettingActivity.initViews.
    view = finder.findRequiredView(source, R.id.cache, "field 'mRvCache'");
    target.mRvCache = finder.<RippleView>castView(view, R.id.cache, "field 'mRvCache'");
    view = finder.findRequiredView(source, R.id.update, "field 'mRvUpdate'");
    target.mRvUpdate = finder.<RippleView>castView(view, R.id.update, "field 'mRvUpdate'");
    view = finder.findRequiredView(source, R.id.about, "field 'mRvAbout'");
    target.mRvAbout = finder.<RippleView>castView(view, R.id.about, "field 'mRvAbout'");
    view = finder.findRequiredView(source, R.id.feedback, "field 'mRvFeedback'");
    target.mRvFeedback = finder.<RippleView>castView(view, R.id.feedback, "field 'mRvFeedback'");
    view = finder.findRequiredView(source, R.id.version, "field 'mTvVersion'");
    target.mTvVersion = finder.<TextView>castView(view, R.id.version, "field 'mTvVersion'");
    // The description names only the method, since exit has no matching field on the target.
    view = finder.findRequiredView(source, R.id.exit, "method 'exit'");
    // The debouncing listener drops rapid repeat clicks, so one double tap opens a single exit
    // dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.exit();
      }
    });
  }

  /**
   * Mirrors bind for fields only; nothing is done with the exit view's listener.
   */
  @Override public void unbind(T target) {
    target.mSbMessage = null;
    target.mRvCache = null;
    target.mRvUpdate = null;
    target.mRvAbout = null;
    target.mRvFeedback = null;
    target.mTvVersion = null;
  }
}
