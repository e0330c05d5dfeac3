package com.weldevo.specialprint.ui.views.looppager;

import android.support.v4.view.PagerAdapter;

/**
 * Page adapter taken by BaseViewPager/LoopViewPager: the real pages of a banner, which
 * LoopViewPagerAdapter repeats without end.
 */
public abstract class BasePagerAdapter extends PagerAdapter {
}
