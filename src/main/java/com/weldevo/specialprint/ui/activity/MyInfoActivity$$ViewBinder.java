/*
 * Binds the nine view fields of a MyInfoActivity to the views with matching ids inside the given
 * source, and clears them again on unbind. For each field, bind asks the Finder for a required
 * view by id and then casts it to the field's type. The quoted field name is passed along so that
 * a missing or mistyped view can be reported by name. unbind nulls the same nine fields, so its
 * list must stay in step with bind whenever a field is added or removed.
 */
package com.weldevo.specialprint.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.andexert.library.RippleView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.weldevo.specialprint.R;

public class MyInfoActivity$$ViewBinder<T extends com.weldevo.specialprint.ui.activity.MyInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * avatar and image are separate ids: the first is the tappable RippleView row and the second is
   * the SimpleDraweeView that shows the picture.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'mRvAvatar'");
    target.mRvAvatar = finder.castView(view, R.id.avatar, "field 'mRvAvatar'");
    view = finder.findRequiredView(source, R.id.nick, "field 'mEdtNick'");
    target.mEdtNick = finder.castView(view, R.id.nick, "field 'mEdtNick'");
    view = finder.findRequiredView(source, R.id.singature, "field 'mEdtSingature'");
    target.mEdtSingature = finder.castView(view, R.id.singature, "field 'mEdtSingature'");
    view = finder.findRequiredView(source, R.id.sex, "field 'mRvSex'");
    target.mRvSex = finder.castView(view, R.id.sex, "field 'mRvSex'");
    view = finder.findRequiredView(source, R.id.mail, "field 'mEdtMail'");
    target.mEdtMail = finder.castView(view, R.id.mail, "field 'mEdtMail'");
    view = finder.findRequiredView(source, R.id.birthday, "field 'mRvBirthday'");
    target.mRvBirthday = finder.castView(view, R.id.birthday, "field 'mRvBirthday'");
    view = finder.findRequiredView(source, R.id.image, "field 'mSdvAvatar'");
    target.mSdvAvatar = finder.castView(view, R.id.image, "field 'mSdvAvatar'");
    view = finder.findRequiredView(source, R.id.sex_txt, "field 'mTvSex'");
    target.mTvSex = finder.castView(view, R.id.sex_txt, "field 'mTvSex'");
    view = finder.findRequiredView(source, R.id.birthday_txt, "field 'mTvBirthday'");
    target.mTvBirthday = finder.castView(view, R.id.birthday_txt, "field 'mTvBirthday'");
  }

  /**
   * Nulling every field drops this target's references to the bound views.
   */
  @Override public void unbind(T target) {
    target.mRvAvatar = null;
    target.mEdtNick = null;
    target.mEdtSingature = null;
    target.mRvSex = null;
    target.mEdtMail = null;
    target.mRvBirthday = null;
    target.mSdvAvatar = null;
    target.mTvSex = null;
    target.mTvBirthday = null;
  }
}
