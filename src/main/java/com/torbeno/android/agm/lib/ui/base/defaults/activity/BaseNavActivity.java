package com.torbeno.android.agm.lib.ui.base.defaults.activity;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.torbeno.android.agm.lib.ui.R;
import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen with a bottom navigation bar; each tab shows one fragment in the content area, and
 * switching hides the old tab's fragment and shows the new one, so each keeps its views. initNavs
 * adds the tabs with addNavTab and runs after initLayout; the first tab added is shown.
 */
public abstract class BaseNavActivity extends BaseUIActivity {

    private ViewGroup mNavTabs;
    private List<String> mTags = new ArrayList<String>();
    private List<Class<? extends BaseUIFragment>> mClasses = new ArrayList<Class<? extends BaseUIFragment>>();
    private int mNavTabIndex = -1;
    private TabHost.OnTabChangeListener mTabChangeListener;

    @Override
    protected View initBaseViews() {
        setSuperContentView(R.layout.res_activity_base_nav);
        View view = super.initBaseViews();
        mNavTabs = (ViewGroup) view.findViewById(R.id.base_id_nav_tabs);
        return view;
    }

    @Override
    protected void initBars() {
        initNavs();
    }

    protected abstract void initNavs();

    /**
     * The tab shows the title under the icon; both follow the tab's selected state. The title is
     * the tab's tag given to the tab change listener.
     */
    public void addNavTab(@StringRes int titleRes, @DrawableRes int iconRes,
                          Class<? extends BaseUIFragment> cls) {
        View indicator = LayoutInflater.from(this).inflate(R.layout.res_layout_nav_tab, mNavTabs, false);
        ((ImageView) indicator.findViewById(R.id.base_id_nav_tab_icon)).setImageResource(iconRes);
        ((TextView) indicator.findViewById(R.id.base_id_nav_tab_title)).setText(titleRes);
        final int index = mTags.size();
        indicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNavTabIndex(index);
            }
        });
        mNavTabs.addView(indicator);
        mTags.add(getString(titleRes));
        mClasses.add(cls);
        if (mNavTabIndex == -1) {
            setNavTabIndex(0);
        } else {
            Fragment restored = getSupportFragmentManager().findFragmentByTag(mTags.get(index));
            if (restored != null) {
                getSupportFragmentManager().beginTransaction().hide(restored).commit();
            }
        }
    }

    /**
     * Shows the tab; the current tab or an index out of range is left alone.
     */
    public void setNavTabIndex(int index) {
        if (index < 0 || index >= mTags.size() || index == mNavTabIndex) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (mNavTabIndex != -1) {
            mNavTabs.getChildAt(mNavTabIndex).setSelected(false);
            Fragment current = fm.findFragmentByTag(mTags.get(mNavTabIndex));
            if (current != null) {
                ft.hide(current);
            }
        }
        String tag = mTags.get(index);
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            ft.add(R.id.base_id_content, Fragment.instantiate(this, mClasses.get(index).getName()), tag);
        } else {
            ft.show(fragment);
        }
        ft.commit();
        mNavTabs.getChildAt(index).setSelected(true);
        mNavTabIndex = index;
        if (mTabChangeListener != null) {
            mTabChangeListener.onTabChanged(tag);
        }
    }

    public int getNavTabIndex() {
        return mNavTabIndex;
    }

    public void setNavTabChangedListener(TabHost.OnTabChangeListener listener) {
        this.mTabChangeListener = listener;
    }
}
