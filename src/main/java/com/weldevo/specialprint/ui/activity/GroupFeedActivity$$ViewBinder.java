/*
 * Binds the list view with id list into the activity's mPtrView field through the finder. It fails
 * when that view is missing or has another type, and unbind sets the field back to null.
 */
package com.weldevo.specialprint.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weldevo.specialprint.R;

public class GroupFeedActivity$$ViewBinder<T extends GroupFeedActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.list, "field 'mPtrView'");
        target.mPtrView = (PullToRefreshListView) finder.castView(view, R.id.list, "field 'mPtrView'");
    }

    @Override
    public void unbind(T target) {
        target.mPtrView = null;
    }
}
