/*
 * ButterKnife binder that looks up the R.id.list view in the source, casts it to
 * PullToRefreshListView and stores it in the target's mPtrView; unbind only clears that field
 * again.
 */
package com.weldevo.specialprint.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weldevo.specialprint.R;

public class GroupFragment$$ViewBinder<T extends GroupFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.list, "field 'mPtrView'");
        target.mPtrView = (PullToRefreshListView) finder.castView(view, R.id.list, "field 'mPtrView'");
    }

    @Override public void unbind(T target) {
        target.mPtrView = null;
    }
}
