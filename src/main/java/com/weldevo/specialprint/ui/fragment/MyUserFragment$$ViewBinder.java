/*
 * Binds the ten views of the user profile fragment to its fields, and clears them again. bind
 * looks each view up by resource id with findRequiredView, then casts it with castView to the
 * field's declared type. The quoted field name is passed only to describe the field if the view is
 * missing or has the wrong type. unbind sets the same fields to null, so the fragment keeps no
 * view references after unbinding.
 */
package com.weldevo.specialprint.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.andexert.library.RippleView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.weldevo.specialprint.R;

public class MyUserFragment$$ViewBinder<T extends MyUserFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout that lacks one of these ids fails here instead of leaving
   * a field null for later code to trip over.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'mSdvAvatar'");
    target.mSdvAvatar = (SimpleDraweeView) finder.castView(view, R.id.avatar, "field 'mSdvAvatar'");
    view = finder.findRequiredView(source, R.id.singature, "field 'mTvSingature'");
    target.mTvSingature = (TextView) finder.castView(view, R.id.singature, "field 'mTvSingature'");
    view = finder.findRequiredView(source, R.id.info, "field 'mRvInfo'");
    target.mRvInfo = (RippleView) finder.castView(view, R.id.info, "field 'mRvInfo'");
    view = finder.findRequiredView(source, R.id.order, "field 'mRvOrder'");
    target.mRvOrder = (RippleView) finder.castView(view, R.id.order, "field 'mRvOrder'");
    view = finder.findRequiredView(source, R.id.collection, "field 'mRvCollection'");
    target.mRvCollection = (RippleView) finder.castView(view, R.id.collection, "field 'mRvCollection'");
    view = finder.findRequiredView(source, R.id.message, "field 'mRvMessage'");
    target.mRvMessage = (RippleView) finder.castView(view, R.id.message, "field 'mRvMessage'");
    view = finder.findRequiredView(source, R.id.address, "field 'mRvAddress'");
    target.mRvAddress = (RippleView) finder.castView(view, R.id.address, "field 'mRvAddress'");
    view = finder.findRequiredView(source, R.id.circle, "field 'mRvCircle'");
    target.mRvCircle = (RippleView) finder.castView(view, R.id.circle, "field 'mRvCircle'");
    view = finder.findRequiredView(source, R.id.setting, "field 'mRvSetting'");
    target.mRvSetting = (RippleView) finder.castView(view, R.id.setting, "field 'mRvSetting'");
    view = finder.findRequiredView(source, R.id.contact, "field 'mRvContact'");
    target.mRvContact = (RippleView) finder.castView(view, R.id.contact, "field 'mRvContact'");
  }

  /**
   * This must null exactly the set of fields that bind assigns; a view field added to bind also
   * needs a line here.
   */
  @Override public void unbind(T target) {
    target.mSdvAvatar = null;
    target.mTvSingature = null;
    target.mRvInfo = null;
    target.mRvOrder = null;
    target.mRvCollection = null;
    target.mRvMessage = null;
    target.mRvAddress = null;
    target.mRvCircle = null;
    target.mRvSetting = null;
    target.mRvContact = null;
  }
}
