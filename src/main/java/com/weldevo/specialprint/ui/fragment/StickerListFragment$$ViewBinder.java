/*
 * Binds the sticker list fragment's grid and title text by id, and clears both references on
 * unbind.
 */
package com.weldevo.specialprint.ui.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.weldevo.specialprint.R;

public class StickerListFragment$$ViewBinder<T extends StickerListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup: a layout without R.id.grid fails at bind time. The GridView is stored in
    // mPtrView.
    view = finder.findRequiredView(source, R.id.grid, "field 'mPtrView'");
    target.mPtrView = finder.castView(view, R.id.grid, "field 'mPtrView'");
    view = finder.findRequiredView(source, R.id.name, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.name, "field 'mTvName'");
  }

  /**
   * Dropping the references here stops the fragment from holding views after they are torn down.
   */
  @Override public void unbind(T target) {
    target.mPtrView = null;
    target.mTvName = null;
  }
}
