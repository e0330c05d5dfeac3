package com.torbeno.android.agm.lib.ui.base.defaults.activity;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbeno.android.agm.lib.ui.R;
import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;

/**
 * Screen whose top is a layout of its own, set in initTop with setCustomTop. The content is
 * padded below it.
 */
public abstract class BaseCustomTopActivity extends BaseUIActivity {

    private View mCustomTopView;

    @Override
    protected View initBaseViews() {
        setSuperContentView(R.layout.res_activity_base_custom_top);
        return super.initBaseViews();
    }

    @Override
    protected void initBars() {
        initTop();
    }

    protected abstract void initTop();

    public void setCustomTop(@LayoutRes int layoutRes) {
        View view = LayoutInflater.from(this).inflate(layoutRes, null);
        this.mCustomTopView = view;
        FrameLayout root = (FrameLayout) getSuperContentView().findViewById(R.id.base_id_appbar_root);
        root.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Unspecified measure gives the natural height, used as top padding of the content.
        mCustomTopView.measure(0, 0);
        getSuperContentView().findViewById(R.id.base_id_container)
                .setPadding(0, mCustomTopView.getMeasuredHeight(), 0, 0);
    }
}
