/*
 * Shows sticker styles as scrollable tabs, each page a StickerListFragment whose arguments hold
 * orientation 1 and its style. On view setup it first builds tabs from the cached style list, if
 * there is one, then always requests the list from the network and rebuilds the tabs when a
 * non-empty list arrives. mFlag records whether content is already on screen, so the loading and
 * retry states appear only when nothing was cached and no request has completed yet. addAppTab
 * only collects tabs into mAppTabs; they reach the pager when refreshAppTabs installs a new
 * adapter, and clearAppTabs empties both the strip and the list first.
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

/**
 * @Desc 贴纸列表
 */
public class StickersVerticalActivity extends BaseFullActivity {

  @Bind(R.id.close) RippleView mRvClose;
  @Bind(R.id.tabs) TabLayout mTabLayout;
  @Bind(R.id.viewpager) ViewPager mViewPager;

  /**
   * Titles and fragments backing the pager; created by addAppTab, so it stays null until the first
   * tab is added.
   */
  private List<FragmentTab> mAppTabs;
  /**
   * Requested tab position; refreshAppTabs resets it to 0 whenever it installs new tabs.
   */
  private int mTabIndex;
  private TabLayout.OnTabSelectedListener mTabSelectedListener;

  /**
   * True once tabs from cache or network are shown; while false, a request shows the loading view
   * and a failure shows retry.
   */
  private boolean mFlag;

  @Override protected void initLayout() {
    setContentView(R.layout.activity_stickers);
  }

  @Override protected void initViews() {
    // Binding must come first, because the three view fields used below are null until it runs.
    ButterKnife.bind(this);
    // 设置监听器
    mRvClose.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
      @Override public void onComplete(RippleView rippleView) {
        finish();
      }
    });
    // 添加tab
    mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    // Keeps up to six pages on each side of the current one alive, so moving among nearby style
    // tabs does not recreate their fragments.
    mViewPager.setOffscreenPageLimit(6);
    mViewPager.setAdapter(new StickerTabAdapter(getSupportFragmentManager(), mAppTabs));
    mTabLayout.setupWithViewPager(mViewPager);
    // 设置Tab选中监听器
    setAppTabSelectedListener(mTabSelectedListener);
    setAppTabIndex(mTabIndex);

    // Cached styles let the tabs appear at once; the network request below still runs and may
    // replace them.
    List<StickerStyle> datas = (List<StickerStyle>) OuerApplication.mCacheFactory
        .getCache(DataCacheImpl.StickerStyleCache.class).getData();
    if (UtilList.isNotEmpty(datas)) {
      mFlag = true;
      clearAppTabs();
      Bundle bundle;
      for (StickerStyle style : datas) {
        bundle = new Bundle();
        bundle.putInt("orientation", 1);
        bundle.putSerializable("style", style);
        addAppTab(style.getName(), StickerListFragment.class, bundle);
      }
      refreshAppTabs();
    } else {
      // Nothing cached, so the retry action reissues the same request after a failure.
      mFlag = false;
      // 设置重试点击事件
      setOnRetryListener(new BaseUIActivity.OnRetryListener() {
        @Override public void onRetry() {
          getStickerList();
        }
      });
    }
    // 获取贴纸数据
    getStickerList();
  }

  /**
   * 获取贴纸
   */
  private void getStickerList() {
    AgnettyFuture future = OuerApplication.mOuerFuture.stickerList(new OuerFutureListener(this) {
      @Override public void onStart(AgnettyResult result) {
        super.onStart(result);
        // Loading is shown only when no tabs exist yet; over cached tabs the refresh runs
        // silently.
        if (!mFlag) {
          setLoading(true);
        }
      }

      @Override public void onComplete(AgnettyResult result) {
        super.onComplete(result);
        // The first completion clears loading and sets mFlag, after which later failures never
        // swap the tabs for the retry view.
        if (!mFlag) {
          mFlag = true;
          setLoading(false);
        }
        List<StickerStyle> styles = (List<StickerStyle>) result.getAttach();
        // A null or empty result leaves whatever tabs are already shown untouched.
        if (UtilList.isNotEmpty(styles)) {
          clearAppTabs();
          Bundle bundle;
          for (StickerStyle style : styles) {
            bundle = new Bundle();
            bundle.putInt("orientation", 1);
            bundle.putSerializable("style", style);
            addAppTab(style.getName(), StickerListFragment.class, bundle);
          }
          refreshAppTabs();
        }
      }

      @Override public void onException(AgnettyResult result) {
        super.onException(result);
        // Retry appears only when there is nothing on screen; a failed refresh over cached tabs
        // keeps them.
        if (!mFlag) {
          setRetry(true);
        }
      }

      @Override public void onNetUnavaiable(AgnettyResult result) {
        super.onNetUnavaiable(result);
        if (!mFlag) {
          setRetry(true);
        }
      }
    });
    attachDestroyFutures(future);
  }

  /**
   * 设置选中Tab
   */
  public void setAppTabIndex(final int index) {
    mTabIndex = index;
    // The index is stored even when the pager is unbound or the index is out of range, and applied
    // only when 0 <= index < page count; index 3 with 2 pages is kept but not selected.
    if (mViewPager != null && index >= 0 && index < mViewPager.getAdapter().getCount()) {
      mViewPager.setCurrentItem(index);
    }
  }

  /**
   * 返回选择的Tab
   */
  public int getAppTabIndex() {
    if (mTabLayout == null) {
      // Returns 0 before binding; after binding, TabLayout reports -1 when no tab is selected.
      return 0;
    }
    return mTabLayout.getSelectedTabPosition();
  }

  /**
   * 设置选择条目变化监听
   */
  public void setAppTabSelectedListener(final TabLayout.OnTabSelectedListener listener) {
    mTabSelectedListener = listener;
    if (mTabLayout != null) {
      // Replaces any earlier handler: a selection first moves the pager to the strip's selected
      // position, then forwards to the caller's listener, which may be null.
      mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
        @Override public void onTabSelected(TabLayout.Tab tab) {
          mViewPager.setCurrentItem(getAppTabIndex());
          if (listener != null) {
            listener.onTabSelected(tab);
          }
        }

        @Override public void onTabUnselected(TabLayout.Tab tab) {
          if (listener != null) {
            listener.onTabUnselected(tab);
          }
        }

        @Override public void onTabReselected(TabLayout.Tab tab) {
          if (listener != null) {
            listener.onTabReselected(tab);
          }
        }
      });
    }
  }

  /**
   * 清空选择条目
   */
  public void clearAppTabs() {
    // Does nothing before binding; the list is emptied in place, so later addAppTab calls keep
    // filling the same list object.
    if (mTabLayout != null) {
      mTabLayout.removeAllTabs();
      if (UtilList.isNotEmpty(mAppTabs)) {
        mAppTabs.clear();
      }
    }
  }

  /**
   * With no tabs collected it does nothing and leaves the previous adapter; otherwise it builds a
   * fresh adapter, relinks the strip so titles match, and selects the first tab.
   */
  public void refreshAppTabs() {
    if (mTabLayout != null && UtilList.isNotEmpty(mAppTabs)) {
      mViewPager.setAdapter(new StickerTabAdapter(getSupportFragmentManager(), mAppTabs));
      mTabLayout.setupWithViewPager(mViewPager);
      mTabIndex = 0;
      mViewPager.setCurrentItem(mTabIndex);
    }
  }

  /**
   * 添加Tab条目
   */
  public void addAppTab(@StringRes final int txtRes,
      final Class<? extends BaseUIFragment> cls) {
    // Resolves the string resource and delegates to the String overload that takes a Bundle, which
    // holds all the logic.
    addAppTab(getString(txtRes), cls, null);
  }

  /**
   * 添加Tab条目
   */
  public void addAppTab(final String title, final Class<? extends BaseUIFragment> cls) {
    addAppTab(title, cls, null);
  }

  /**
   * 添加Tab条目
   */
  public void addAppTab(@StringRes final int txtRes, final Class<? extends BaseUIFragment> cls,
      final Bundle args) {
    addAppTab(getString(txtRes), cls, args);
  }

  /**
   * 添加Tab条目
   */
  public void addAppTab(final String title, final Class<? extends BaseUIFragment> cls,
      final Bundle args) {
    // Calls before binding and blank titles are dropped silently, so a style with a blank name
    // gets no tab.
    if (mTabLayout != null && UtilString.isNotBlank(title)) {
      // Fragment.instantiate builds the fragment by class name through its no-argument constructor
      // and sets args as its arguments.
      BaseUIFragment fragment =
          (BaseUIFragment) Fragment.instantiate(this, cls.getName(), args);
      if (mAppTabs == null) {
        // 4 is only the initial capacity; the list grows as tabs are added.
        mAppTabs = new ArrayList<FragmentTab>(4);
      }
      FragmentTab bean = new FragmentTab();
      bean.setTitle(title);
      bean.setFragment(fragment);
      mAppTabs.add(bean);
    }
  }
}
