/*
 * Backs a fragment pager with a list of FragmentTab entries that can be swapped out; each entry
 * gives a fragment and its page title. refresh replaces the list and notifies the pager. Because
 * getItemPosition always answers POSITION_NONE, the pager rebuilds every page after a refresh
 * instead of keeping the old ones.
 */
package com.weldevo.specialprint.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.FragmentTab;

import java.util.List;

public class MultiWorkEditPageAdapter extends FragmentPagerAdapter {

    private List<FragmentTab> mFragmentTabs;

    public MultiWorkEditPageAdapter(FragmentManager fm, List<FragmentTab> fragments) {
        super(fm);
        mFragmentTabs = fragments;
    }

    @Override
    public BaseUIFragment getItem(int position) {
        // An empty list gives null instead of indexing into it.
        return UtilList.isNotEmpty(mFragmentTabs) ? mFragmentTabs.get(position).getFragment() : null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return UtilList.isNotEmpty(mFragmentTabs) ? mFragmentTabs.get(position).getTitle() : null;
    }

    @Override
    public int getCount() {
        return UtilList.getCount(mFragmentTabs);
    }

    @Override
    public long getItemId(int position) {
        // The id is the fragment object's identity hash, so a new fragment at the same position
        // counts as a different item, not the one cached before.
        return System.identityHashCode(mFragmentTabs.get(position).getFragment());
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * The list is replaced by reference, and notifyDataSetChanged makes the pager query count, ids
     * and positions again.
     */
    public void refresh(List<FragmentTab> fragments) {
        mFragmentTabs = fragments;
        notifyDataSetChanged();
    }

}
