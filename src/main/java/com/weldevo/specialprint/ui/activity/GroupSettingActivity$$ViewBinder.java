/*
 * Binds the views of a GroupSettingActivity layout to that activity's fields and wires its exit
 * button. bind looks up each required view by id through the finder, casts it into the matching
 * field and attaches a click listener to group_exit that calls showDismiss. unbind later clears
 * the same six fields so the activity stops holding view references.
 */
package com.weldevo.specialprint.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.andexert.library.RippleView;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.ui.views.MyGridView;

public class GroupSettingActivity$$ViewBinder<T extends GroupSettingActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names both the field and the click method, so a lookup failure
        // reports every binding that depends on this id.
        view = finder.findRequiredView(source, R.id.group_exit, "field 'mBtnExit' and method 'showDismiss'");
        target.mBtnExit = finder.castView(view, R.id.group_exit, "field 'mBtnExit'");
        // The debouncing listener collapses rapid repeated taps, so one burst of clicks opens a
        // single dismiss dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.showDismiss();
            }
        });
        view = finder.findRequiredView(source, R.id.grid, "field 'mMgvGrid'");
        target.mMgvGrid = finder.castView(view, R.id.grid, "field 'mMgvGrid'");
        view = finder.findRequiredView(source, R.id.name, "field 'mTvName'");
        target.mTvName = finder.castView(view, R.id.name, "field 'mTvName'");
        view = finder.findRequiredView(source, R.id.group_name, "field 'mRvName'");
        target.mRvName = finder.castView(view, R.id.group_name, "field 'mRvName'");
        view = finder.findRequiredView(source, R.id.group_avatar, "field 'mRvAvatar'");
        target.mRvAvatar = finder.castView(view, R.id.group_avatar, "field 'mRvAvatar'");
        view = finder.findRequiredView(source, R.id.group_feedback, "field 'mRvFeedback'");
        target.mRvFeedback = finder.castView(view, R.id.group_feedback, "field 'mRvFeedback'");
    }

    /**
     * Must clear exactly the fields that bind assigned; a field left out would keep its view alive
     * after unbinding.
     */
    @Override public void unbind(T target) {
        target.mBtnExit = null;
        target.mMgvGrid = null;
        target.mTvName = null;
        target.mRvName = null;
        target.mRvAvatar = null;
        target.mRvFeedback = null;
    }
}
