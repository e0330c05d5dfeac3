/*
 * Connects a MultiWorkEditPageFragment to its layout: bind looks up the root layout, the page view
 * and the card by resource id in the given source, casts each to its field type and stores it on
 * the target, and unbind nulls the same three fields. bind must run before the fragment reads
 * those fields.
 */
package com.weldevo.specialprint.ui.fragment;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.weldevo.specialprint.R;
import com.weldevo.specialprint.ui.views.layer.WorkView;

public class MultiWorkEditPageFragment$$ViewBinder<T extends MultiWorkEditPageFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.work_root, "field 'mRlRoot'");
        target.mRlRoot = finder.castView(view, R.id.work_root, "field 'mRlRoot'");
        view = finder.findRequiredView(source, R.id.work_page, "field 'mWvPage'");
        target.mWvPage = finder.castView(view, R.id.work_page, "field 'mWvPage'");
        view = finder.findRequiredView(source, R.id.card, "field 'mCvImage'");
        target.mCvImage = finder.castView(view, R.id.card, "field 'mCvImage'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops the fragment's hold on the views once they are gone.
        target.mRlRoot = null;
        target.mWvPage = null;
        target.mCvImage = null;

    }
}
