/*
 * Connects a WorkChoiceAdapter.Holder to one row: bind looks up the image, name, root and choice
 * views by id and casts each into its field, and findRequiredView fails if any is absent. unbind
 * nulls the same four fields.
 */
package com.weldevo.specialprint.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weldevo.specialprint.R;

public class WorkChoiceAdapter$Holder$$ViewBinder<T extends WorkChoiceAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mSdvImage'");
    target.mSdvImage = finder.castView(view, R.id.image, "field 'mSdvImage'");
    view = finder.findRequiredView(source, R.id.name, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.name, "field 'mTvName'");
    view = finder.findRequiredView(source, R.id.root, "field 'mRlRoot'");
    target.mRlRoot = finder.castView(view, R.id.root, "field 'mRlRoot'");
    view = finder.findRequiredView(source, R.id.choice, "field 'mIvChoice'");
    target.mIvChoice = finder.castView(view, R.id.choice, "field 'mIvChoice'");
  }

  /**
   * Clears exactly the fields that bind sets, so the holder keeps no reference to the row's views.
   */
  @Override public void unbind(T target) {
    target.mSdvImage = null;
    target.mTvName = null;
    target.mRlRoot = null;
    target.mIvChoice = null;
  }
}
