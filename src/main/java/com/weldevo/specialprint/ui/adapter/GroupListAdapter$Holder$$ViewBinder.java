/*
 * Binds the five views of a group list row onto a GroupListAdapter.Holder and clears them again.
 * bind looks up each required view by id in the source, casts it to the field's type and stores
 * it. unbind sets every one of those fields back to null. Each lookup and cast is given a
 * description string naming the field, so a missing view or a type mismatch reports which field
 * failed.
 */
package com.weldevo.specialprint.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weldevo.specialprint.R;

public class GroupListAdapter$Holder$$ViewBinder<T extends GroupListAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field takes two steps: find the view by id, then cast it to the field's type. Both
    // steps get the same field name.
    view = (View) finder.findRequiredView(source, R.id.avatar, "field 'mSdvAvatar'");
    target.mSdvAvatar = (SimpleDraweeView) finder.castView(view, R.id.avatar, "field 'mSdvAvatar'");
    view = (View) finder.findRequiredView(source, R.id.name, "field 'mTvName'");
    target.mTvName = (TextView) finder.castView(view, R.id.name, "field 'mTvName'");
    view = (View) finder.findRequiredView(source, R.id.num, "field 'mTvNum'");
    target.mTvNum = (TextView) finder.castView(view, R.id.num, "field 'mTvNum'");
    view = (View) finder.findRequiredView(source, R.id.root, "field 'mLlRoot'");
    target.mLlRoot = (LinearLayout) finder.castView(view, R.id.root, "field 'mLlRoot'");
    view = (View) finder.findRequiredView(source, R.id.edit, "field 'mIvEdit'");
    target.mIvEdit = (ImageView) finder.castView(view, R.id.edit, "field 'mIvEdit'");
  }

  @Override 
  public void unbind(T target) {
    // Clearing the fields drops the holder's references to the row's views. Keep this list in step
    // with bind when fields are added or removed.
    target.mSdvAvatar = null;
    target.mTvName = null;
    target.mTvNum = null;
    target.mLlRoot = null;
    target.mIvEdit = null;
  }
}
