/*
 * Fills the four view fields of a category row holder. Each id is looked up in the source view and
 * cast to the field's type, and unbind clears all four fields. The string passed with each lookup
 * names the field, so the finder can report which field failed when a view is missing or has the
 * wrong type.
 */
package com.weldevo.specialprint.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.ui.views.HorizontalListView;

public class HomeProductCategoryFragment$DefaultViewHolder$$ViewBinder<T extends HomeProductCategoryFragment.DefaultViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in declaration order, so a missing required view stops binding there and the later
   * fields stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mSdvImage'");
    target.mSdvImage = (SimpleDraweeView) finder.castView(view, R.id.image, "field 'mSdvImage'");
    view = finder.findRequiredView(source, R.id.product, "field 'mHlvProduct'");
    target.mHlvProduct = (HorizontalListView) finder.castView(view, R.id.product, "field 'mHlvProduct'");
    view = finder.findRequiredView(source, R.id.more, "field 'mTvMore'");
    target.mTvMore = (TextView) finder.castView(view, R.id.more, "field 'mTvMore'");
    view = finder.findRequiredView(source, R.id.nav, "field 'mIvNav'");
    target.mIvNav = (ImageView) finder.castView(view, R.id.nav, "field 'mIvNav'");
  }

  @Override public void unbind(T target) {
    target.mSdvImage = null;
    target.mHlvProduct = null;
    target.mTvMore = null;
    target.mIvNav = null;
  }
}
