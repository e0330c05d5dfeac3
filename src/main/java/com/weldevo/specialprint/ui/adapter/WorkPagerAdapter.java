/*
 * Serves a ViewPager from a list of FragmentTab, taking each page's fragment and title from the
 * tab at that position and the page count from the list. refresh swaps in a new list. Because
 * getItemPosition always returns POSITION_NONE, the following notifyDataSetChanged makes the pager
 * drop and rebuild every page rather than keep the old fragments.
 */
package com.weldevo.specialprint.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.FragmentTab;

import java.util.List;

public class WorkPagerAdapter extends FragmentStatePagerAdapter {

	private                 List<FragmentTab>       mFragmentTabs;

	public WorkPagerAdapter(FragmentManager fm, List<FragmentTab> fragments) {
		super(fm);
		mFragmentTabs = fragments;
	}

	@Override
	public BaseUIFragment getItem(int position) {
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
	
	public void refresh(List<FragmentTab> fragments) {
		mFragmentTabs = fragments;
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	
}
