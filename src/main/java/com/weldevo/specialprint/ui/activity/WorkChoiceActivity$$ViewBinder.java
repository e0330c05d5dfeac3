/*
 * Binds the pull-to-refresh grid into mPtrView and routes debounced clicks on the commit view to
 * commit(). Either lookup fails with its description if the view is missing. unbind nulls only the
 * grid field.
 */
package com.weldevo.specialprint.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevo.specialprint.R;

public class WorkChoiceActivity$$ViewBinder<T extends com.weldevo.specialprint.ui.activity.WorkChoiceActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.grid, "field 'mPtrView'");
    target.mPtrView = finder.castView(view, R.id.grid, "field 'mPtrView'");
    view = finder.findRequiredView(source, R.id.commit, "method 'commit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.commit();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mPtrView = null;
  }
}
