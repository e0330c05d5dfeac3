/*
 * Binds the four views of a typeface row to a Holder by id: the preview image, the root layout,
 * the download icon and the progress wheel. unbind sets every field back to null so a reused
 * holder keeps no view references.
 */
package com.weldevo.specialprint.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.weldevo.specialprint.R;

public class TextTypefaceAdapter$Holder$$ViewBinder<T extends TextTypefaceAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mSdvImage'");
    target.mSdvImage = finder.<SimpleDraweeView>castView(view, R.id.image, "field 'mSdvImage'");
    // Each lookup fails if its id is absent, and the message names the field; the cast then fixes
    // the field's view type.
    view = finder.findRequiredView(source, R.id.root, "field 'mRlRoot'");
    target.mRlRoot = finder.<RelativeLayout>castView(view, R.id.root, "field 'mRlRoot'");
    view = finder.findRequiredView(source, R.id.download, "field 'mIvDownload'");
    target.mIvDownload = finder.<ImageView>castView(view, R.id.download, "field 'mIvDownload'");
    view = finder.findRequiredView(source, R.id.progress, "field 'mPwProgress'");
    target.mPwProgress = finder.<ProgressWheel>castView(view, R.id.progress, "field 'mPwProgress'");
  }

  @Override public void unbind(T target) {
    target.mSdvImage = null;
    target.mRlRoot = null;
    target.mIvDownload = null;
    target.mPwProgress = null;
  }
}
