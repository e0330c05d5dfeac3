/*
 * Binds SmsInviteActivity's views. It looks up the list view into mPtrView, routes clicks on the
 * invite button to invite(), and clears the field again on unbind.
 */
package com.weldevo.specialprint.ui.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevo.specialprint.R;

public class SmsInviteActivity$$ViewBinder<T extends SmsInviteActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is missing, so this must run
    // after the layout has been set.
    view = finder.findRequiredView(source, R.id.list, "field 'mPtrView'");
    target.mPtrView = finder.<ListView>castView(view, R.id.list, "field 'mPtrView'");
    view = finder.findRequiredView(source, R.id.invite, "method 'invite'");
    // The debouncing listener ignores a click that arrives too soon after the previous one, so a
    // double tap does not call invite() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.invite();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mPtrView = null;
  }
}
