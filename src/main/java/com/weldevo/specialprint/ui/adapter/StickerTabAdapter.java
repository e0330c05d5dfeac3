/*
 * Feeds a ViewPager with fragment tabs, taking each page's fragment and title from a FragmentTab
 * list that refresh can swap out. The page count comes from UtilList.getCount on that same list.
 */
package com.weldevo.specialprint.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.FragmentTab;

import java.util.List;

public class StickerTabAdapter extends FragmentPagerAdapter
{
    private List<FragmentTab> mFragmentTabs;
    
    public StickerTabAdapter(FragmentManager fm, List<FragmentTab> fragments)
    {
        super(fm);
        mFragmentTabs = fragments;
    }
    
    @Override
    public BaseUIFragment getItem(int position)
    {
        return UtilList.isNotEmpty(mFragmentTabs) ? mFragmentTabs.get(position).getFragment() : null;
    }
    
    @Override
    public float getPageWidth(int position)
    {
        return 0.5f;
    }
    
    @Override
    public CharSequence getPageTitle(int position)
    {
        return UtilList.isNotEmpty(mFragmentTabs) ? mFragmentTabs.get(position).getTitle() : null;
    }
    
    @Override
    public int getCount()
    {
        return UtilList.getCount(mFragmentTabs);
    }
    
    /**
     * Replaces the held list reference and notifies the pager so it queries the count, titles and
     * pages again.
     */
    public void refresh(List<FragmentTab> fragments)
    {
        mFragmentTabs = fragments;
        
        notifyDataSetChanged();
    }
    
}
