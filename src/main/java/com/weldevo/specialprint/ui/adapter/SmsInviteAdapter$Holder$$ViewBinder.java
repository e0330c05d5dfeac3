/*
 * Binds the three views of an SMS invite row to a SmsInviteAdapter.Holder and clears them again.
 * bind looks up each id in the row view and casts it to the field's type, and unbind nulls the
 * same fields.
 */
package com.weldevo.specialprint.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.weldevo.specialprint.R;

public class SmsInviteAdapter$Holder$$ViewBinder<T extends SmsInviteAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with a message naming the field if the layout lacks this id, so the
    // layout and Holder must stay in step.
    view = finder.findRequiredView(source, R.id.name, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.name, "field 'mTvName'");
    view = finder.findRequiredView(source, R.id.phone, "field 'mTvPhone'");
    target.mTvPhone = finder.castView(view, R.id.phone, "field 'mTvPhone'");
    view = finder.findRequiredView(source, R.id.choice, "field 'mIvChoice'");
    target.mIvChoice = finder.castView(view, R.id.choice, "field 'mIvChoice'");
  }

  @Override
  public void unbind(T target) {
    target.mTvName = null;
    target.mTvPhone = null;
    target.mIvChoice = null;
  }
}
