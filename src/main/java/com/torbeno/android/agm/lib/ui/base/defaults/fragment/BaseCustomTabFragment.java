/*
 * Builds a fragment whose screen is a custom top bar over a tab strip and a ViewPager of child
 * fragments. initBaseViews inflates the layout, has the subclass fill the top in initTop and
 * register pages in initTabs, then builds the pager adapter from the collected FragmentTab list
 * and links the strip to the pager. The tab index and selection listener are kept in fields, so
 * values set before the views exist are applied at the end of setup. Tabs can be rebuilt later
 * with clearAppTabs, addAppTab and then refreshAppTabs.
 */
package com.torbeno.android.agm.lib.ui.base.defaults.fragment;

import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.R;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.FragmentTab;
import com.torbeno.android.agm.lib.ui.base.FragmentTabAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCustomTabFragment extends BaseUIFragment {

    private View mCustomTopView;
    private View mLine;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    /**
     * Set by clipToTopBar once a custom top exists; while false, initBaseViews applies the default
     * clip.
     */
    private boolean mClipTopBar;
    private List<FragmentTab> mAppTabs;

    private int mTabIndex;
    private TabLayout.OnTabSelectedListener mTabSelectedListener;

    @Override
    protected View initBaseViews() {
        setSuperContentView(R.layout.res_activity_base_tab);
        View view = super.initBaseViews();
        mLine = view.findViewById(R.id.base_id_toolbar_line);
        initTop();
        // initTop runs before this check, so a subclass that already called clipToTopBar there
        // keeps its own choice.
        if (!mClipTopBar) {
            this.clipToTopBar(true);
        }

        mTabLayout = (TabLayout) view.findViewById(R.id.base_id_appbar_tabs);
        // initTabs runs after mTabLayout is assigned because addAppTab ignores calls while it is
        // null, and before the adapter is built so those pages are included.
        initTabs();
        mViewPager = (ViewPager) view.findViewById(R.id.base_id_content_viewpager);
        mViewPager.setAdapter(new FragmentTabAdapter(getChildFragmentManager(), mAppTabs));
        mTabLayout.setupWithViewPager(mViewPager);
        // Re-applies a listener and index that may have been stored before the views existed.
        this.setAppTabSelectedListener(mTabSelectedListener);
        this.setAppTabIndex(mTabIndex);
        return view;
    }

    protected abstract void initTop();

    protected abstract void initTabs();

    public void setCustomTop(@LayoutRes int layoutRes) {
        // Non-positive ids are ignored; inflating with a null parent drops the root's own layout
        // params, so addView supplies match-parent width and wrap-content height.
        if (layoutRes > 0) {
            View view = LayoutInflater.from(mActivity).inflate(layoutRes, null);
            setCustomTop(view);
        }
    }

    public void setCustomTop(View viewTop) {
        // Does nothing until the base content view exists; each call adds another view, and the
        // last one is used for clip measuring.
        View view = getSuperContentView();
        if (view != null) {
            this.mCustomTopView = viewTop;
            FrameLayout root = (FrameLayout) view.findViewById(R.id.base_id_appbar_root);
            root.addView(viewTop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setTopBarColor(int color) {
        View view = getSuperContentView();
        if (view != null) {
            FrameLayout root = (FrameLayout) view.findViewById(R.id.base_id_appbar_root);
            root.setBackgroundColor(color);
        }
    }

    /**
     * mLine is only set in initBaseViews, so call this after it.
     */
    public void setTopLine(boolean enabled) {
        if (enabled) {
            mLine.setVisibility(View.VISIBLE);
        } else {
            mLine.setVisibility(View.GONE);
        }
    }

    public void setTopBarResource(@ColorRes int colorRes) {
        this.setTopBarColor(ContextCompat.getColor(mActivity, colorRes));
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs, so the top view reports its natural height: for a 56
     * px top, true pads the container by 56 and content starts below it, while false gives 0 and
     * the top overlaps the content. Either value sets mClipTopBar.
     */
    public void clipToTopBar(boolean clip) {
        if (mCustomTopView != null) {
            mClipTopBar = true;
            View root = this.findViewById(R.id.base_id_container);
            mCustomTopView.measure(0, 0);
            root.setPadding(0, clip ? mCustomTopView.getMeasuredHeight() : 0, 0, 0);
        }
    }


    /***************************Tab设置******************************************/

    public void setAppTabIndex(int index) {
        // The index is stored even when out of range or before the pager exists; with 3 pages,
        // index 3 is kept but does not move the pager.
        this.mTabIndex = index;
        if (mViewPager != null) {
            if (index >= 0 && index < mViewPager.getAdapter().getCount()) {
                mViewPager.setCurrentItem(index);
            }
        }
    }

    public int getAppTabIndex() {
        // Returns 0 before the tab layout exists.
        return mTabLayout == null ? 0 : mTabLayout.getSelectedTabPosition();
    }

    public void setAppTabSelectedListener(@Nullable final TabLayout.OnTabSelectedListener listener) {
        this.mTabSelectedListener = listener;
        if (mTabLayout != null) {
            // The wrapper moves the pager to the selected tab's position before forwarding each
            // event to the optional listener.
            mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    mViewPager.setCurrentItem(getAppTabIndex());
                    if (listener != null) {
                        listener.onTabSelected(tab);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    if (listener != null) {
                        listener.onTabUnselected(tab);
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    if (listener != null) {
                        listener.onTabReselected(tab);
                    }
                }
            });
        }
    }

    public void setAppTabMode(int mode) {
        if (mTabLayout != null) {
            mTabLayout.setTabMode(mode);
        }
    }

    public void setAppTabGrivity(int grivity) {
        if (mTabLayout != null) {
            mTabLayout.setTabGravity(grivity);
        }
    }

    public void setAppTabTitle(int index, String title) {
        if (mTabLayout != null) {
            // The stored tab and the visible tab are each updated only when the index is within
            // their own count.
            if (UtilList.getCount(mAppTabs) > index) {
                FragmentTab tab = mAppTabs.get(index);
                tab.setTitle(title);
            }
            if (mTabLayout.getTabCount() > index) {
                mTabLayout.getTabAt(index).setText(title);
            }
        }
    }

    public void setAppTabTitle(int index, @StringRes int txtRes) {
        this.setAppTabTitle(index, this.getString(txtRes));
    }

    public void clearAppTabs() {
        // Empties the strip and the list but keeps the current adapter; add tabs and call
        // refreshAppTabs to rebuild the pager.
        if (mTabLayout != null) {
            mTabLayout.removeAllTabs();
            if (UtilList.isNotEmpty(mAppTabs)) {
                mAppTabs.clear();
            }
        }
    }

    public void refreshAppTabs() {
        if (mTabLayout != null) {
            // With a null or empty list nothing changes; otherwise a new adapter is built, the
            // strip relinked and the pager sent to the first page.
            if (UtilList.isNotEmpty(mAppTabs)) {
                mViewPager.setAdapter(new FragmentTabAdapter(getChildFragmentManager(), mAppTabs));
                mTabLayout.setupWithViewPager(mViewPager);
                mTabIndex = 0;
                mViewPager.setCurrentItem(mTabIndex);
            }
        }
    }

    public void addAppTab(@StringRes int txtRes, Class<? extends BaseUIFragment> cls) {
        this.addAppTab(this.getString(txtRes), cls, null);
    }

    public void addAppTab(String title, Class<? extends BaseUIFragment> cls) {
        this.addAppTab(title, cls, null);
    }

    public void addAppTab(@StringRes int txtRes, Class<? extends BaseUIFragment> cls,
                          @Nullable Bundle args) {
        this.addAppTab(this.getString(txtRes), cls, args);
    }

    public void addAppTab(String title, Class<? extends BaseUIFragment> cls,
                          @Nullable Bundle args) {
        // Ignored before the tab layout is found or when the title is blank; the fragment is
        // created by class name with the given arguments.
        if (mTabLayout != null && UtilString.isNotBlank(title)) {
            BaseUIFragment fragment = (BaseUIFragment) Fragment.instantiate(mActivity, cls.getName(), args);
            if (mAppTabs == null) {
                mAppTabs = new ArrayList<FragmentTab>(4);
            }
            FragmentTab tab = new FragmentTab();
            tab.setTitle(title);
            tab.setFragment(fragment);
            mAppTabs.add(tab);
        }
    }

}
