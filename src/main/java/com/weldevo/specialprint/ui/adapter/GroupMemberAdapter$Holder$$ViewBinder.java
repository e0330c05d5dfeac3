/*
 * Binds the avatar, name and choice icon of a group member row onto a GroupMemberAdapter.Holder,
 * and clears them in unbind. Each view is found by id in the source and cast to its field's type.
 * The field name is passed along so a failed lookup or cast can say which field it was.
 */
package com.weldevo.specialprint.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weldevo.specialprint.R;

public class GroupMemberAdapter$Holder$$ViewBinder<T extends GroupMemberAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override 
  @SuppressWarnings("ResourceType")
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The avatar and name use the same ids as the group list row; only the choice icon is specific
    // to this row.
    view = (View) finder.findRequiredView(source, R.id.avatar, "field 'mSdvAvatar'");
    target.mSdvAvatar = (SimpleDraweeView) finder.castView(view, R.id.avatar, "field 'mSdvAvatar'");
    view = (View) finder.findRequiredView(source, R.id.name, "field 'mTvName'");
    target.mTvName = (TextView) finder.castView(view, R.id.name, "field 'mTvName'");
    view = (View) finder.findRequiredView(source, R.id.choice, "field 'mIvChoice'");
    target.mIvChoice = (ImageView) finder.castView(view, R.id.choice, "field 'mIvChoice'");
  }

  @Override 
  public void unbind(T target) {
    // Every field bound above is reset here, so the holder keeps no views after unbind.
    target.mSdvAvatar = null;
    target.mTvName = null;
    target.mIvChoice = null;
  }
}
