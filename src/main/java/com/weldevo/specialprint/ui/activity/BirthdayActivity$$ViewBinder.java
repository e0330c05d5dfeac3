/*
 * Binds the date picker found under R.id.date into the activity's mDpDate field, and unbind sets
 * that field back to null. Bind must run before the activity calls any method on mDpDate.
 */
package com.weldevo.specialprint.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.aigestudio.datepicker.views.DatePicker;

import com.weldevo.specialprint.R;

public class BirthdayActivity$$ViewBinder<T extends BirthdayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.date, "field 'mDpDate'");
    target.mDpDate = finder.<DatePicker>castView(view, R.id.date, "field 'mDpDate'");
  }

  @Override public void unbind(T target) {
    target.mDpDate = null;
  }
}
