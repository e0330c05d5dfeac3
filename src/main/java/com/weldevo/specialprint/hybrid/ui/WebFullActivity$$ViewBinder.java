/*
 * Binds the view with id root to the target activity's mLlRoot field through ButterKnife's finder,
 * which fails if the layout lacks that view, and sets the field back to null on unbind.
 */
package com.weldevo.specialprint.hybrid.ui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.weldevo.specialprint.R;

public class WebFullActivity$$ViewBinder<T extends WebFullActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.root, "field 'mLlRoot'");
		target.mLlRoot = finder.castView(view, R.id.root, "field 'mLlRoot'");
	}

	@Override
	public void unbind(T target) {
		target.mLlRoot = null;
	}
}
