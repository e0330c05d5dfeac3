package com.weldevo.specialprint.ui.views.looppager;

import android.view.View;
import android.view.ViewGroup;

/**
 * Repeats the pages of the wrapped adapter without end: position p shows real page
 * p % getRealCount(). LoopViewPager starts in the middle (getRealCount() * 100000).
 */
public class LoopViewPagerAdapter extends BasePagerAdapter {

    private BasePagerAdapter mAdapter;

    public LoopViewPagerAdapter(BasePagerAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public int getCount() {
        // No real pages, no pages at all.
        return getRealCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    public int getRealCount() {
        return mAdapter.getCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return mAdapter.instantiateItem(container, position % getRealCount());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mAdapter.destroyItem(container, position % getRealCount(), object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return mAdapter.isViewFromObject(view, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        mAdapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        mAdapter.finishUpdate(container);
    }
}
