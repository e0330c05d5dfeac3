/*
 * Binds the feedback text field and commit button from the source view into the activity's fields,
 * failing when either view is missing or has another type. A click on the button calls
 * target.commit() through a debouncing listener that drops rapid repeat clicks. unbind sets both
 * fields to null but leaves the listener on the button.
 */
package com.weldevo.specialprint.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.weldevo.specialprint.R;

public class GroupFeedbackActivity$$ViewBinder<T extends GroupFeedbackActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.content, "field 'mEdtContent'");
        target.mEdtContent = (EditText) finder.castView(view, R.id.content, "field 'mEdtContent'");
        view = finder.findRequiredView(source, R.id.commit, "field 'mBtnCommit' and method 'commit'");
        target.mBtnCommit = (Button) finder.castView(view, R.id.commit, "field 'mBtnCommit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.commit();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mEdtContent = null;
        target.mBtnCommit = null;
    }
}
