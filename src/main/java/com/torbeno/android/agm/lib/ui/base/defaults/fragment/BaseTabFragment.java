/*
 * Builds a page with a title bar, a TabLayout and a ViewPager. Unlike the activity version,
 * initBaseViews itself calls initTabs and attaches the adapter right after finding the views, so
 * the tabs exist when onCreateView returns. The tab pages are held by this fragment's child
 * fragment manager.
 */
package com.torbeno.android.agm.lib.ui.base.defaults.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torbeno.android.agm.lib.ui.R;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.FragmentTab;
import com.torbeno.android.agm.lib.ui.base.FragmentTabAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Title bar page with a row of tabs over a pager. initTabs runs after initTop; tabs added later
 * appear after refreshAppTabs.
 */
public abstract class BaseTabFragment extends BaseTopFragment {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<FragmentTab> mAppTabs = new ArrayList<FragmentTab>(4);

    @Override
    protected View initBaseViews() {
        View view = super.initBaseViews();
        mTabLayout = (TabLayout) view.findViewById(R.id.base_id_appbar_tabs);
        mViewPager = (ViewPager) view.findViewById(R.id.base_id_content_viewpager);
        // This runs during onCreateView, after onAttach has set mActivity, which addAppTab needs
        // as the context for instantiating fragments.
        initTabs();
        // getChildFragmentManager nests the tab fragments under this page rather than under the
        // activity, so they live and go with it.
        mViewPager.setAdapter(new FragmentTabAdapter(getChildFragmentManager(), mAppTabs));
        mTabLayout.setupWithViewPager(mViewPager);
        return view;
    }

    @Override
    int getTopLayout() {
        return R.layout.res_activity_base_top_tab;
    }

    protected abstract void initTabs();

    public void setAppTabMode(int mode) {
        mTabLayout.setTabMode(mode);
    }

    /**
     * Out-of-range indexes are ignored.
     */
    public void setAppTabIndex(int index) {
        if (index >= 0 && index < mViewPager.getAdapter().getCount()) {
            mViewPager.setCurrentItem(index);
        }
    }

    public void addAppTab(String title, Class<? extends BaseUIFragment> cls, @Nullable Bundle args) {
        FragmentTab tab = new FragmentTab();
        tab.setTitle(title);
        // Uses mActivity as the context, so it works only while the fragment is attached.
        tab.setFragment((BaseUIFragment) Fragment.instantiate(mActivity, cls.getName(), args));
        mAppTabs.add(tab);
    }

    public void clearAppTabs() {
        mTabLayout.removeAllTabs();
        mAppTabs.clear();
    }

    /**
     * Rebuilds the pager from the recorded tabs and goes back to the first.
     */
    public void refreshAppTabs() {
        // Needed after clearAppTabs, or after addAppTab calls made once onCreateView is done.
        // Because items are keyed by fragment identity, fragments not yet in the child manager get
        // added as new pages.
        mViewPager.setAdapter(new FragmentTabAdapter(getChildFragmentManager(), mAppTabs));
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
    }
}
