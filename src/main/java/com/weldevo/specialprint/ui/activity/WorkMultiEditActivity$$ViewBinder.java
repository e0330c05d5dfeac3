/*
 * Connects each annotated field of the edit activity to its view in the inflated layout and wires
 * four views to activity methods through click listeners. bind works through the ids in one fixed
 * sequence, and every lookup is required, so a layout without one of these ids makes binding fail
 * with a message that names the field or method. unbind clears only the twelve fields and leaves
 * the listeners on the views.
 */
package com.weldevo.specialprint.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.andexert.library.RippleView;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.ui.views.MyViewPager;

public class WorkMultiEditActivity$$ViewBinder<T extends com.weldevo.specialprint.ui.activity.WorkMultiEditActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, and each castView call reads the view found just
        // before it, so each lookup and its cast must stay paired.
        View view;
        view = finder.findRequiredView(source, R.id.sticker, "field 'mRvSticker'");
        target.mRvSticker = finder.castView(view, R.id.sticker, "field 'mRvSticker'");
        view = finder.findRequiredView(source, R.id.text, "field 'mRvText'");
        target.mRvText = finder.castView(view, R.id.text, "field 'mRvText'");
        view = finder.findRequiredView(source, R.id.imports, "field 'mRvImport'");
        target.mRvImport = finder.castView(view, R.id.imports, "field 'mRvImport'");
        view = finder.findRequiredView(source, R.id.prev_img, "field 'mIvPrev'");
        target.mIvPrev = finder.castView(view, R.id.prev_img, "field 'mIvPrev'");
        view = finder.findRequiredView(source, R.id.next_img, "field 'mIvNext'");
        target.mIvNext = finder.castView(view, R.id.next_img, "field 'mIvNext'");
        view = finder.findRequiredView(source, R.id.make, "field 'mRvMake'");
        target.mRvMake = finder.castView(view, R.id.make, "field 'mRvMake'");
        view = finder.findRequiredView(source, R.id.close, "field 'mRvClose'");
        target.mRvClose = finder.castView(view, R.id.close, "field 'mRvClose'");
        view = finder.findRequiredView(source, R.id.title, "field 'mTvTitle'");
        target.mTvTitle = finder.castView(view, R.id.title, "field 'mTvTitle'");
        view = finder.findRequiredView(source, R.id.root, "field 'mRlTextRoot'");
        target.mRlTextRoot = finder.castView(view, R.id.root, "field 'mRlTextRoot'");
        // The tabs view is both stored in a field and given a click listener, so its description
        // string names both for the error message.
        view = finder.findRequiredView(source, R.id.tabs, "field 'mTabLayout' and method 'onTabs'");
        target.mTabLayout = finder.castView(view, R.id.tabs, "field 'mTabLayout'");
        // DebouncingOnClickListener drops a click that arrives before the previous debounced click
        // has been re-enabled on the main thread, so rapid taps call onTabs once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTabs();
            }
        });
        view = finder.findRequiredView(source, R.id.viewpager, "field 'mTextPager'");
        target.mTextPager = finder.castView(view, R.id.viewpager, "field 'mTextPager'");
        view = finder.findRequiredView(source, R.id.myviewpager, "field 'mWorkPager'");
        target.mWorkPager = finder.castView(view, R.id.myviewpager, "field 'mWorkPager'");
        // preview, text_close and work_save only get listeners and no field holds them, so unbind
        // has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.preview, "method 'goFullPreview'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goFullPreview();
            }
        });
        view = finder.findRequiredView(source, R.id.text_close, "method 'closeTextPanel'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeTextPanel();
            }
        });
        view = finder.findRequiredView(source, R.id.work_save, "method 'save'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.save();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // After these fields are nulled, any code that reads them sees null.
        target.mRvSticker = null;
        target.mRvText = null;
        target.mRvImport = null;
        target.mIvPrev = null;
        target.mIvNext = null;
        target.mRvMake = null;
        target.mRvClose = null;
        target.mTvTitle = null;
        target.mRlTextRoot = null;
        target.mTabLayout = null;
        target.mTextPager = null;
        target.mWorkPager = null;
    }
}
