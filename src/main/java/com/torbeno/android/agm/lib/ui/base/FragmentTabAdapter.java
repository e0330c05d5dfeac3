package com.torbeno.android.agm.lib.ui.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a list of tabs; a null list gives no pages.
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {

    private List<FragmentTab> mTabs;

    public FragmentTabAdapter(FragmentManager fm, List<FragmentTab> tabs) {
        super(fm);
        this.mTabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        return mTabs.get(position).getFragment();
    }

    /**
     * Keyed by the fragment itself, so a rebuilt tab list shows its new fragments instead of the
     * ones the fragment manager still holds for the same positions.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(mTabs.get(position).getFragment());
    }

    @Override
    public int getCount() {
        return mTabs == null ? 0 : mTabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabs.get(position).getTitle();
    }
}
