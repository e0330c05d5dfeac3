/*
 * This is a ButterKnife view binder for the order confirmation screen. bind looks up each required
 * view in source and stores it in the target's fields. It also wires debounced click listeners
 * that call the target's goWorkList, make and goAddressManager methods. unbind clears the same
 * fields so the activity stops holding references to the views.
 */
package com.weldevo.specialprint.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.andexert.library.RippleView;
import com.weldevo.specialprint.R;

public class OrderConfirmActivity$$ViewBinder<T extends OrderConfirmActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout without one of these ids fails here. The quoted
   * description names the field or method involved. The view variable is reused for every lookup,
   * so each listener attaches to the view found just before it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.close, "field 'mRvClose'");
    target.mRvClose = finder.castView(view, R.id.close, "field 'mRvClose'");
    // This view is both stored in a field and given a click listener, so one lookup serves both
    // bindings.
    view = finder.findRequiredView(source, R.id.work_list, "field 'mTvWorkList' and method 'goWorkList'");
    target.mTvWorkList = finder.castView(view, R.id.work_list, "field 'mTvWorkList'");
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap triggers
    // goWorkList only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.goWorkList();
      }
    });
    view = finder.findRequiredView(source, R.id.list, "field 'mLvList'");
    target.mLvList = finder.castView(view, R.id.list, "field 'mLvList'");
    view = finder.findRequiredView(source, R.id.delivery, "field 'mTvDelivery'");
    target.mTvDelivery = finder.castView(view, R.id.delivery, "field 'mTvDelivery'");
    view = finder.findRequiredView(source, R.id.total, "field 'mTvTotal'");
    target.mTvTotal = finder.castView(view, R.id.total, "field 'mTvTotal'");
    view = finder.findRequiredView(source, R.id.remark, "field 'mEtRemark'");
    target.mEtRemark = finder.castView(view, R.id.remark, "field 'mEtRemark'");
    view = finder.findRequiredView(source, R.id.address_name, "field 'mTvAddressName'");
    target.mTvAddressName = finder.castView(view, R.id.address_name, "field 'mTvAddressName'");
    view = finder.findRequiredView(source, R.id.address_phone, "field 'mTvAddressPhone'");
    target.mTvAddressPhone = finder.castView(view, R.id.address_phone, "field 'mTvAddressPhone'");
    view = finder.findRequiredView(source, R.id.address_detail, "field 'mTvAddressDetail'");
    target.mTvAddressDetail = finder.castView(view, R.id.address_detail, "field 'mTvAddressDetail'");
    view = finder.findRequiredView(source, R.id.coupon, "field 'mEtCoupon'");
    target.mEtCoupon = finder.castView(view, R.id.coupon, "field 'mEtCoupon'");
    // The commit button has no field, only a click handler. Its view is found, given a listener
    // and not kept.
    view = finder.findRequiredView(source, R.id.commit, "method 'make'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.make();
      }
    });
    view = finder.findRequiredView(source, R.id.address_root, "method 'goAddressManager'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.goAddressManager();
      }
    });
  }

  /**
   * Only the fields set in bind are nulled. The click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.mRvClose = null;
    target.mTvWorkList = null;
    target.mLvList = null;
    target.mTvDelivery = null;
    target.mTvTotal = null;
    target.mEtRemark = null;
    target.mTvAddressName = null;
    target.mTvAddressPhone = null;
    target.mTvAddressDetail = null;
    target.mEtCoupon = null;
  }
}
