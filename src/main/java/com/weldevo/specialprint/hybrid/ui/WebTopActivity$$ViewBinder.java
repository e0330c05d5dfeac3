/*
 * Binds the target's mLlRoot to the LinearLayout with id root, failing through findRequiredView
 * when that view is absent, and sets the field back to null on unbind.
 */
package com.weldevo.specialprint.hybrid.ui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.weldevo.specialprint.R;

public class WebTopActivity$$ViewBinder<T extends WebTopActivity> implements ButterKnife.ViewBinder<T> {
    @SuppressWarnings("unchecked")
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mLlRoot = ((LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.root, "field 'mLlRoot'"), R.id.root, "field 'mLlRoot'"));
    }

    @Override
    public void unbind(T target) {
        target.mLlRoot = null;
    }
}
