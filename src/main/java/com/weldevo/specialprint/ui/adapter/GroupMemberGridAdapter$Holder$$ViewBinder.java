/*
 * Binds the single image view of a member grid cell to GroupMemberGridAdapter.Holder.mSdvAvatar,
 * looking it up by id and casting it, and unbind clears the field again.
 */
package com.weldevo.specialprint.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weldevo.specialprint.R;

public class GroupMemberGridAdapter$Holder$$ViewBinder<T extends GroupMemberGridAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override 
  @SuppressWarnings("ResourceType")
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.image, "field 'mSdvAvatar'");
    target.mSdvAvatar = (SimpleDraweeView) finder.castView(view, R.id.image, "field 'mSdvAvatar'");
  }

  @Override 
  public void unbind(T target) {
    // Only one field exists, so unbind has just this one reset.
    target.mSdvAvatar = null;
  }
}
