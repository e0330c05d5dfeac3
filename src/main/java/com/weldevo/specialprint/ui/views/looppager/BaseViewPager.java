package com.weldevo.specialprint.ui.views.looppager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that takes a BasePagerAdapter. Its page listener type is ViewPager's own
 * (BaseViewPager.OnPageChangeListener).
 */
public class BaseViewPager extends ViewPager {

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BasePagerAdapter adapter) {
        super.setAdapter(adapter);
    }
}
