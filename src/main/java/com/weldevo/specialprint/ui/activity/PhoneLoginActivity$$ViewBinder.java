/*
 * Binds PhoneLoginActivity's five view fields by id, using findRequiredView for each lookup, and
 * casts each view to its field's type. The login button's view also gets a debouncing click
 * listener that calls target.login(). unbind sets every bound field back to null.
 */
package com.weldevo.specialprint.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevo.specialprint.R;

public class PhoneLoginActivity$$ViewBinder<T extends PhoneLoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.phone_root, "field 'mTilPhone'");
    target.mTilPhone = finder.castView(view, R.id.phone_root, "field 'mTilPhone'");
    view = finder.findRequiredView(source, R.id.passwd_root, "field 'mTilPasswd'");
    target.mTilPasswd = finder.castView(view, R.id.passwd_root, "field 'mTilPasswd'");
    view = finder.findRequiredView(source, R.id.phone, "field 'mEdtPhone'");
    target.mEdtPhone = finder.castView(view, R.id.phone, "field 'mEdtPhone'");
    view = finder.findRequiredView(source, R.id.passwd, "field 'mEdtPasswd'");
    target.mEdtPasswd = finder.castView(view, R.id.passwd, "field 'mEdtPasswd'");
    // The description string names both the field and the method, so a missing R.id.login view
    // reports both in its error.
    view = finder.findRequiredView(source, R.id.login, "field 'mBtnLogin' and method 'login'");
    target.mBtnLogin = finder.castView(view, R.id.login, "field 'mBtnLogin'");
    // The listener goes on the same view that was just assigned to mBtnLogin.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.login();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listener stays set on the view.
   */
  @Override public void unbind(T target) {
    target.mTilPhone = null;
    target.mTilPasswd = null;
    target.mEdtPhone = null;
    target.mEdtPasswd = null;
    target.mBtnLogin = null;
  }
}
