/*
 * Binds ForgotPwdPhoneFragment's five view fields by their resource ids and routes taps on the
 * next and code_send views to next() and codeGuard(). bind fills the fields and attaches
 * listeners, and unbind clears the fields again.
 */
package com.weldevo.specialprint.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevo.specialprint.R;

public class ForgotPwdPhoneFragment$$ViewBinder<T extends com.weldevo.specialprint.ui.fragment.ForgotPwdPhoneFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is missing from the source, and
    // castView converts the view to the field's type.
    view = finder.findRequiredView(source, R.id.phone_root, "field 'mTilPhone'");
    target.mTilPhone = finder.castView(view, R.id.phone_root, "field 'mTilPhone'");
    view = finder.findRequiredView(source, R.id.phone, "field 'mEdtPhone'");
    target.mEdtPhone = finder.castView(view, R.id.phone, "field 'mEdtPhone'");
    view = finder.findRequiredView(source, R.id.code, "field 'mEdtCode'");
    target.mEdtCode = finder.castView(view, R.id.code, "field 'mEdtCode'");
    view = finder.findRequiredView(source, R.id.next, "field 'mBtnNext' and method 'next'");
    target.mBtnNext = finder.castView(view, R.id.next, "field 'mBtnNext'");
    // The debouncing listener drops a tap that arrives too soon after the last one, so one press
    // calls next() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.next();
      }
    });
    view = finder.findRequiredView(source, R.id.code_send, "field 'mTvCode' and method 'codeGuard'");
    target.mTvCode = finder.castView(view, R.id.code_send, "field 'mTvCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.codeGuard();
      }
    });
  }

  /**
   * Clears the same five fields bind set, so the fragment stops holding its views. The click
   * listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.mTilPhone = null;
    target.mEdtPhone = null;
    target.mEdtCode = null;
    target.mBtnNext = null;
    target.mTvCode = null;
  }
}
