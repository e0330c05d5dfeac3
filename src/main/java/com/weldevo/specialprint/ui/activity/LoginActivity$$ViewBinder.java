/*
 * Binds LoginActivity's views. bind finds each required view by id in source and stores the root
 * layout and the close ripple view in the target's fields. It gives the login, register, WeChat,
 * QQ and Sina views debounced click listeners that call the matching target method. unbind clears
 * only the two stored fields.
 */
package com.weldevo.specialprint.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevo.specialprint.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root, "field 'mRlRoot'");
    target.mRlRoot = finder.castView(view, R.id.root, "field 'mRlRoot'");
    // The close view is stored but gets no listener here; its tap is handled by the
    // ripple-complete listener that LoginActivity sets itself in initViews.
    view = finder.findRequiredView(source, R.id.close, "field 'mRvClose'");
    target.mRvClose = finder.castView(view, R.id.close, "field 'mRvClose'");
    // From here on, the five views are looked up only to attach listeners. None is kept in a
    // field, so unbind does not touch them.
    view = finder.findRequiredView(source, R.id.login, "method 'goPhoneLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.goPhoneLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.register, "method 'goPhoneReigster'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.goPhoneReigster();
      }
    });
    view = finder.findRequiredView(source, R.id.wechat, "method 'loginByWx'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.loginByWx();
      }
    });
    view = finder.findRequiredView(source, R.id.qq, "method 'loginByQQ'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.loginByQQ();
      }
    });
    view = finder.findRequiredView(source, R.id.sina, "method 'loginBySina'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.loginBySina();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mRlRoot = null;
    target.mRvClose = null;
  }
}
