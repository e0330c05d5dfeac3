/*
 * Attaches the two password input layouts, the two password fields and the finish button to
 * RegisterPasswdFragment. It routes finish taps to register().
 */
package com.weldevo.specialprint.ui.fragment;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevo.specialprint.R;

public class RegisterPasswdFragment$$ViewBinder<T extends RegisterPasswdFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.passwd_root, "field 'mTilPasswd'");
    target.mTilPasswd = finder.castView(view, R.id.passwd_root, "field 'mTilPasswd'");
    view = finder.findRequiredView(source, R.id.repasswd_root, "field 'mTilRepasswd'");
    target.mTilRepasswd = finder.castView(view, R.id.repasswd_root, "field 'mTilRepasswd'");
    view = finder.findRequiredView(source, R.id.passwd, "field 'mEdtPasswd'");
    target.mEdtPasswd = finder.castView(view, R.id.passwd, "field 'mEdtPasswd'");
    view = finder.findRequiredView(source, R.id.repasswd, "field 'mEdtRepasswd'");
    target.mEdtRepasswd = finder.castView(view, R.id.repasswd, "field 'mEdtRepasswd'");
    view = finder.findRequiredView(source, R.id.finish, "field 'mBtnFinish' and method 'register'");
    target.mBtnFinish = finder.castView(view, R.id.finish, "field 'mBtnFinish'");
    // The debouncing listener drops a tap that arrives while a previous one is still being
    // handled, so a quick double tap calls register() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.register();
      }
    });
  }

  /**
   * Only the field references are cleared. The click listener set in bind stays on the button
   * view.
   */
  @Override public void unbind(T target) {
    target.mTilPasswd = null;
    target.mTilRepasswd = null;
    target.mEdtPasswd = null;
    target.mEdtRepasswd = null;
    target.mBtnFinish = null;
  }
}
