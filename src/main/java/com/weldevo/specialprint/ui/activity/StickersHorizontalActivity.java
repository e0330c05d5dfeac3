/*
 * Shows sticker styles as scrollable tabs, with one StickerListFragment page per style. initViews
 * first builds tabs from the cached style list, if it has any, then always requests the list from
 * the server, and a non-empty response rebuilds the tabs. mFlag records whether content is already
 * shown. While it is false, the request shows the loading state and failures show the retry state.
 * addAppTab only collects tabs into mAppTabs, and they take effect when refreshAppTabs installs a
 * new adapter over them.
 */
package com.weldevo.specialprint.ui.activity;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.andexert.library.RippleView;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.FragmentTab;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseFullActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.StickerStyle;
import com.weldevo.specialprint.data.cache.DataCacheImpl;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.ui.adapter.StickerTabAdapter;
import com.weldevo.specialprint.ui.fragment.StickerListFragment;

import java.util.ArrayList;
import java.util.List;

public class StickersHorizontalActivity extends BaseFullActivity {
    @Bind(R.id.close)
    RippleView mRvClose;
    @Bind(R.id.tabs)
    TabLayout mTabLayout;
    @Bind(R.id.viewpager)
    ViewPager mViewPager;
    private List<FragmentTab> mAppTabs;
    private TabLayout.OnTabSelectedListener mTabSelectedListener;
    private int mTabIndex;
    /**
     * Becomes true once cached tabs are shown or the first server response arrives. After that,
     * refreshes run without the loading state and failures leave the current tabs in place.
     */
    private boolean mFlag;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_stickers);
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        mRvClose.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Keeps up to six pages on each side of the current one alive, so swiping among nearby
        // styles does not recreate their fragments.
        mViewPager.setOffscreenPageLimit(6);
        // The first adapter is built before any tab is added. refreshAppTabs later swaps in a new
        // adapter over the filled list.
        mViewPager.setAdapter(new StickerTabAdapter(getSupportFragmentManager(), mAppTabs));
        mTabLayout.setupWithViewPager(mViewPager);
        // Passes the stored listener and index back through their setters, so they now reach the
        // bound views.
        setAppTabSelectedListener(mTabSelectedListener);
        setAppTabIndex(mTabIndex);
        DataCacheImpl.StickerStyleCache styleCache = (DataCacheImpl.StickerStyleCache) OuerApplication.mCacheFactory.getCache(DataCacheImpl.StickerStyleCache.class);
        List<StickerStyle> styleList = (List<StickerStyle>) styleCache.getData();
        if (UtilList.isNotEmpty(styleList)) {
            mFlag = true;
            clearAppTabs();
            for (StickerStyle item : styleList) {
                Bundle bundle = new Bundle();
                // Each page's arguments carry orientation 0 and its own style.
                bundle.putInt("orientation", 0);
                bundle.putSerializable("style", item);
                addAppTab(item.getName(), StickerListFragment.class, bundle);
            }
            refreshAppTabs();
        } else {
            mFlag = false;
            // Only the path without cached data installs a retry handler, because only there can a
            // failure show the retry state.
            setOnRetryListener(new BaseUIActivity.OnRetryListener() {
                @Override
                public void onRetry() {
                    getStickerList();
                }
            });
        }
        // Runs on both paths, so cached tabs are replaced by fresh ones whenever the server
        // returns a non-empty list.
        getStickerList();
    }

    private void getStickerList() {
        AgnettyFuture future = OuerApplication.mOuerFuture.stickerList(new OuerFutureListener(this) {
            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                // The loading state appears only when nothing is shown yet.
                if (!mFlag) {
                    setLoading(true);
                }
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                // Any completed response sets mFlag, even an empty one. After that, a later
                // failure no longer shows retry.
                if (!mFlag) {
                    mFlag = true;
                    setLoading(false);
                }
                List<StickerStyle> styleList = (List<StickerStyle>) result.getAttach();
                // A null or empty result keeps the current tabs.
                if (UtilList.isNotEmpty(styleList)) {
                    clearAppTabs();
                    for (StickerStyle item : styleList) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("orientation", 0);
                        bundle.putSerializable("style", item);
                        addAppTab(item.getName(), StickerListFragment.class, bundle);
                    }
                    refreshAppTabs();
                }
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                // Retry is shown only if no content is on screen. Otherwise the cached tabs stay
                // as they are.
                if (!mFlag) {
                    setRetry(true);
                }
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
                if (!mFlag) {
                    setRetry(true);
                }
            }
        });
        attachDestroyFutures(future);

    }

    public void setAppTabIndex(int index) {
        mTabIndex = index;

        if (mViewPager != null) {
            // The index is stored even when out of range, but applied only inside the pager's page
            // count. With 3 pages, for example, -1 or 3 is stored but not applied.
            if (mTabIndex >= 0 && mTabIndex < mViewPager.getAdapter().getCount()) {
                mViewPager.setCurrentItem(mTabIndex);
            }
        }
    }

    public int getAppTabIndex() {
        // Returns 0 before the views are bound.
        return mTabLayout == null ? 0 : mTabLayout.getSelectedTabPosition();
    }

    public void setAppTabSelectedListener(final TabLayout.OnTabSelectedListener listener) {
        mTabSelectedListener = listener;

        if (mTabLayout != null) {
            // Wraps the caller's listener so that selecting a tab always moves the pager, then
            // forwards every event. A null listener still gets the paging behavior.
            mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // getAppTabIndex reads the selected position from the tab layout, which at
                    // this point is the tab just selected.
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

    public void clearAppTabs() {
        if (mTabLayout != null) {
            // Empties both the visible tabs and the backing list. Nothing is cleared while
            // mTabLayout is unbound.
            mTabLayout.removeAllTabs();

            if (UtilList.isNotEmpty(mAppTabs)) {
                mAppTabs.clear();
            }
        }
    }

    public void refreshAppTabs() {
        if (mTabLayout != null && UtilList.isNotEmpty(mAppTabs)) {
            // A new adapter is needed for the pager to see the changed list. Selection then resets
            // to the first tab, for example when server tabs replace cached ones.
            mViewPager.setAdapter(new StickerTabAdapter(getSupportFragmentManager(), mAppTabs));
            mTabLayout.setupWithViewPager(mViewPager);
            mTabIndex = 0;
            mViewPager.setCurrentItem(mTabIndex);
        }
    }

    /**
     * The overloads resolve a string resource or default the bundle to null, and all of them end
     * in the String and Bundle version.
     */
    public void addAppTab(@StringRes int titleResId, Class<? extends BaseUIFragment> clazz) {
        addAppTab(getString(titleResId), clazz, null);
    }

    public void addAppTab(String title, Class<? extends BaseUIFragment> clazz) {
        addAppTab(title, clazz, null);
    }

    public void addAppTab(@StringRes int titleResId, Class<? extends BaseUIFragment> clazz, Bundle bundle) {
        addAppTab(getString(titleResId), clazz, bundle);
    }

    public void addAppTab(String title, Class<? extends BaseUIFragment> clazz, Bundle bundle) {
        // A blank title or an unbound tab layout drops the tab without any signal.
        if (mTabLayout != null && UtilString.isNotBlank(title)) {
            // Creates the fragment by class name with the bundle as its arguments.
            // Fragment.instantiate requires the class to have a public no-argument constructor.
            BaseUIFragment fragment = (BaseUIFragment) Fragment.instantiate(this, clazz.getName(), bundle);

            if (mAppTabs == null) {
                // The list is created on the first added tab, with an initial capacity of 4.
                mAppTabs = new ArrayList<>(4);
            }

            FragmentTab appTab = new FragmentTab();
            appTab.setTitle(title);
            appTab.setFragment(fragment);

            mAppTabs.add(appTab);
        }
    }
}
