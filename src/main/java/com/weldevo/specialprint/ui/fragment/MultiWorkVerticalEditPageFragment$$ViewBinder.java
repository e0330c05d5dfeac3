/*
 * Binds three views of the page fragment's layout by resource id into the target's root, page and
 * indicator fields, and clears those same fields again when unbinding.
 */
package com.weldevo.specialprint.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.weldevo.specialprint.R;
import com.weldevo.specialprint.ui.views.CircleIndicatorView;
import com.weldevo.specialprint.ui.views.layer.WorkView;

public class MultiWorkVerticalEditPageFragment$$ViewBinder<T extends MultiWorkVerticalEditPageFragment>
    implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        view = (View) finder.findRequiredView(source, R.id.work_root, "field 'mRlRoot'");
        target.mRlRoot = (RelativeLayout) finder.castView(view, R.id.work_root, "field 'mRlRoot'");
        view = (View) finder.findRequiredView(source, R.id.work_page, "field 'mWvPage'");
        target.mWvPage = (WorkView) finder.castView(view, R.id.work_page, "field 'mWvPage'");
        view = (View) finder.findRequiredView(source, R.id.work_circle, "field 'mCivIndicator'");
        target.mCivIndicator = (CircleIndicatorView) finder.castView(view, R.id.work_circle, "field 'mCivIndicator'");
    }

    @Override
    public void unbind(T target)
    {
        target.mRlRoot = null;
        target.mWvPage = null;
        target.mCivIndicator = null;
    }
}
