/*
 * Each lookup is required, so the activity's layout must already be set and must contain all eight
 * ids before bind runs. Four of the views (address, check, commit, delete) serve both as a field
 * and as a click target. The description strings only appear in the error raised when an id is
 * missing or a cast fails.
 */
package com.weldevo.specialprint.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevo.specialprint.R;

/**
 * Binds the views and click handlers of AddressDetailActivity, and clears its view fields on unbind.
 */
public class AddressDetailActivity$$ViewBinder<T extends AddressDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the layout, naming the field from this
    // string, rather than leaving the field null.
    view = finder.findRequiredView(source, R.id.name, "field 'mEdtName'");
    target.mEdtName = finder.castView(view, R.id.name, "field 'mEdtName'");
    view = finder.findRequiredView(source, R.id.phone, "field 'mEdtPhone'");
    target.mEdtPhone = finder.castView(view, R.id.phone, "field 'mEdtPhone'");
    view = finder.findRequiredView(source, R.id.address, "field 'mTvZone' and method 'zone'");
    target.mTvZone = finder.castView(view, R.id.address, "field 'mTvZone'");
    // DebouncingOnClickListener drops a further click that arrives before the first one's
    // re-enable has been posted back on the main thread, so a quick double tap calls the target
    // method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.zone();
      }
    });
    view = finder.findRequiredView(source, R.id.address_detail, "field 'mEdtAddress'");
    target.mEdtAddress = finder.castView(view, R.id.address_detail, "field 'mEdtAddress'");
    view = finder.findRequiredView(source, R.id.code, "field 'mEdtCode'");
    target.mEdtCode = finder.castView(view, R.id.code, "field 'mEdtCode'");
    view = finder.findRequiredView(source, R.id.check, "field 'mIvDefault' and method 'setDefault'");
    target.mIvDefault = finder.castView(view, R.id.check, "field 'mIvDefault'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.setDefault();
      }
    });
    view = finder.findRequiredView(source, R.id.commit, "field 'mBtnCommit' and method 'commit'");
    target.mBtnCommit = finder.castView(view, R.id.commit, "field 'mBtnCommit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.commit();
      }
    });
    view = finder.findRequiredView(source, R.id.delete, "field 'mViewDelete' and method 'delete'");
    target.mViewDelete = finder.castView(view, R.id.delete, "field 'mViewDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.delete();
      }
    });
  }

  /**
   * Only clears the fields; the click listeners set in bind stay attached to the views and still
   * hold the target.
   */
  @Override public void unbind(T target) {
    target.mEdtName = null;
    target.mEdtPhone = null;
    target.mTvZone = null;
    target.mEdtAddress = null;
    target.mEdtCode = null;
    target.mIvDefault = null;
    target.mBtnCommit = null;
    target.mViewDelete = null;
  }
}
