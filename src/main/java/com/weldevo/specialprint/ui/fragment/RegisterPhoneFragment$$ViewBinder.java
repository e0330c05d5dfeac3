/*
 * Binds the phone registration fragment's views and click handlers. bind looks up the phone input
 * wrapper, the phone and code fields, the next button and the send-code text by id, stores each in
 * the fragment's fields, and routes clicks on the last two to next() and codeGuard(). unbind
 * clears those fields again.
 */
package com.weldevo.specialprint.ui.fragment;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevo.specialprint.R;

public class RegisterPhoneFragment$$ViewBinder<T extends RegisterPhoneFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout missing any of these ids fails here. The quoted
   * description only labels the field or method in that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.phone_root, "field 'mTilPhone'");
    target.mTilPhone = finder.castView(view, R.id.phone_root, "field 'mTilPhone'");
    view = finder.findRequiredView(source, R.id.phone, "field 'mEdtPhone'");
    target.mEdtPhone = finder.castView(view, R.id.phone, "field 'mEdtPhone'");
    view = finder.findRequiredView(source, R.id.code, "field 'mEdtCode'");
    target.mEdtCode = finder.castView(view, R.id.code, "field 'mEdtCode'");
    view = finder.findRequiredView(source, R.id.next, "field 'mBtnNext' and method 'next'");
    target.mBtnNext = finder.castView(view, R.id.next, "field 'mBtnNext'");
    // ButterKnife's debouncing listener filters rapid repeated taps, so next() does not run twice
    // for one burst of clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.next();
      }
    });
    // One lookup serves two roles: the send-code view becomes mTvCode, and its clicks start the
    // codeGuard() request chain.
    view = finder.findRequiredView(source, R.id.code_send, "field 'mTvCode' and method 'codeGuard'");
    target.mTvCode = finder.castView(view, R.id.code_send, "field 'mTvCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.codeGuard();
      }
    });
  }

  /**
   * Nulling the fields drops the fragment's references to the views once they go away.
   */
  @Override public void unbind(T target) {
    target.mTilPhone = null;
    target.mEdtPhone = null;
    target.mEdtCode = null;
    target.mBtnNext = null;
    target.mTvCode = null;
  }
}
