/*
 * Connects ShareWorkActivity to its layout. bind finds six views by id, checks each view's type
 * and stores it in the matching field, then puts a click listener on R.id.choice that calls
 * choice. unbind clears the six fields again.
 */
package com.weldevo.specialprint.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.weldevo.specialprint.R;

public class ShareWorkActivity$$ViewBinder<T extends ShareWorkActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, and castView fails
    // the same way when the view has another type. A layout missing any of these views therefore
    // fails at bind time.
    view = finder.findRequiredView(source, R.id.content, "field 'mEdtContent'");
    target.mEdtContent = (EditText) finder.castView(view, R.id.content, "field 'mEdtContent'");
    view = finder.findRequiredView(source, R.id.image, "field 'mSdvImage'");
    target.mSdvImage = (SimpleDraweeView) finder.castView(view, R.id.image, "field 'mSdvImage'");
    view = finder.findRequiredView(source, R.id.name, "field 'mTvName'");
    target.mTvName = (TextView) finder.castView(view, R.id.name, "field 'mTvName'");
    view = finder.findRequiredView(source, R.id.status, "field 'mIvStatus'");
    target.mIvStatus = (ImageView) finder.castView(view, R.id.status, "field 'mIvStatus'");
    view = finder.findRequiredView(source, R.id.progress, "field 'mNpbProgress'");
    target.mNpbProgress = (NumberProgressBar) finder.castView(view, R.id.progress, "field 'mNpbProgress'");
    view = finder.findRequiredView(source, R.id.work_root, "field 'mLlRoot'");
    target.mLlRoot = (LinearLayout) finder.castView(view, R.id.work_root, "field 'mLlRoot'");
    view = finder.findRequiredView(source, R.id.choice, "method 'choice'");
    // DebouncingOnClickListener drops a click that arrives before the previous one has finished,
    // so a quick double tap calls choice once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.choice();
        }
      });
  }

  /**
   * Only the fields are cleared; the click listener stays on the choice view.
   */
  @Override public void unbind(T target) {
    target.mEdtContent = null;
    target.mSdvImage = null;
    target.mTvName = null;
    target.mIvStatus = null;
    target.mNpbProgress = null;
    target.mLlRoot = null;
  }
}
