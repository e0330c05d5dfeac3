/*
 * Binds the seven views of a template list row into TempletListAdapter.Holder: the root layout,
 * four preview image views, the name text and the detail button. Each view is found by id in the
 * row, and a missing id fails the bind with a message naming the field. It is then cast to the
 * field's type, so changing the layout to another widget class also fails here. unbind nulls all
 * seven fields so the holder stops referring to the row's views.
 */
package com.weldevo.specialprint.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weldevo.specialprint.R;

public class TempletListAdapter$Holder$$ViewBinder<T extends TempletListAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root, "field 'mLlRoot'");
    target.mLlRoot = finder.castView(view, R.id.root, "field 'mLlRoot'");
    view = finder.findRequiredView(source, R.id.image0, "field 'mSdvImage0'");
    target.mSdvImage0 = finder.castView(view, R.id.image0, "field 'mSdvImage0'");
    view = finder.findRequiredView(source, R.id.image1, "field 'mSdvImage1'");
    target.mSdvImage1 = finder.castView(view, R.id.image1, "field 'mSdvImage1'");
    view = finder.findRequiredView(source, R.id.image2, "field 'mSdvImage2'");
    target.mSdvImage2 = finder.castView(view, R.id.image2, "field 'mSdvImage2'");
    view = finder.findRequiredView(source, R.id.image3, "field 'mSdvImage3'");
    target.mSdvImage3 = finder.castView(view, R.id.image3, "field 'mSdvImage3'");
    view = finder.findRequiredView(source, R.id.name, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.name, "field 'mTvName'");
    view = finder.findRequiredView(source, R.id.detail, "field 'mBtnDetail'");
    target.mBtnDetail = finder.castView(view, R.id.detail, "field 'mBtnDetail'");
  }

  @Override
  public void unbind(T target) {
    target.mLlRoot = null;
    target.mSdvImage0 = null;
    target.mSdvImage1 = null;
    target.mSdvImage2 = null;
    target.mSdvImage3 = null;
    target.mTvName = null;
    target.mBtnDetail = null;
  }
}
