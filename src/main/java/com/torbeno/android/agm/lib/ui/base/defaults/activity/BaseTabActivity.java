/*
 * Builds a title bar screen whose frame holds a TabLayout over a ViewPager. initBaseViews finds
 * both views. initBars then runs the title bar setup, lets initTabs collect FragmentTab records
 * through addAppTab, and only after that gives the pager a FragmentTabAdapter and binds the tab
 * row to it. Tabs added later stay in the list until refreshAppTabs builds a new adapter.
 */
package com.torbeno.android.agm.lib.ui.base.defaults.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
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
 * Title bar screen with a row of tabs over a pager; initTabs adds the pages with addAppTab and
 * runs after initTop.
 */
public abstract class BaseTabActivity extends BaseTopActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * The adapter keeps a reference to this list rather than a copy, so it reads whatever
     * addAppTab and clearAppTabs leave here.
     */
    private List<FragmentTab> mAppTabs = new ArrayList<FragmentTab>(4);

    @Override
    protected View initBaseViews() {
        View view = super.initBaseViews();
        mTabLayout = (TabLayout) view.findViewById(R.id.base_id_appbar_tabs);
        mViewPager = (ViewPager) view.findViewById(R.id.base_id_content_viewpager);
        return view;
    }

    @Override
    int getTopLayout() {
        return R.layout.res_activity_base_top_tab;
    }

    @Override
    protected void initBars() {
        super.initBars();
        initTabs();
        // initTabs must run first, because the adapter counts pages from mAppTabs and
        // setupWithViewPager builds one tab per page title.
        mViewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), mAppTabs));
        mTabLayout.setupWithViewPager(mViewPager);
    }

    protected abstract void initTabs();

    public void setAppTabMode(int mode) {
        mTabLayout.setTabMode(mode);
    }

    /**
     * Out-of-range indexes are ignored.
     */
    public void setAppTabIndex(int index) {
        // For example, with three tabs, index 3 fails the count check and nothing changes.
        // getAdapter returns null until initBars has run, so this call belongs after it.
        if (index >= 0 && index < mViewPager.getAdapter().getCount()) {
            mViewPager.setCurrentItem(index);
        }
    }

    public void clearAppTabs() {
        mTabLayout.removeAllTabs();
        mAppTabs.clear();
    }

    /**
     * Rebuilds the pager from the recorded tabs and goes back to the first.
     */
    public void refreshAppTabs() {
        // The new adapter's item ids come from the fragments' identity hashes, so fragments added
        // since the last setup get pages of their own instead of reusing cached ones.
        mViewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), mAppTabs));
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
    }

    public void addAppTab(@StringRes int txtRes, Class<? extends BaseUIFragment> cls) {
        this.addAppTab(getString(txtRes), cls, null);
    }

    public void addAppTab(@StringRes int txtRes, Class<? extends BaseUIFragment> cls,
                          @Nullable Bundle args) {
        this.addAppTab(getString(txtRes), cls, args);
    }

    public void addAppTab(String title, Class<? extends BaseUIFragment> cls, @Nullable Bundle args) {
        FragmentTab tab = new FragmentTab();
        tab.setTitle(title);
        // The fragment is instantiated right away with args as its arguments. Fragment.instantiate
        // needs cls to have a public no-argument constructor.
        tab.setFragment((BaseUIFragment) Fragment.instantiate(this, cls.getName(), args));
        mAppTabs.add(tab);
    }
}
