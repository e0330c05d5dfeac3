package com.torbeno.android.agm.lib.ui.base.defaults.activity;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.torbeno.android.agm.lib.ui.R;
import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;

/**
 * Screen with a bottom navigation bar; each tab shows one fragment in the content area. initNavs
 * adds the tabs with addNavTab and runs after initLayout.
 */
public abstract class BaseNavActivity extends BaseUIActivity {

    private FragmentTabHost mTabHost;

    @Override
    protected View initBaseViews() {
        setSuperContentView(R.layout.res_activity_base_nav);
        View view = super.initBaseViews();
        mTabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.base_id_content);
        mTabHost.getTabWidget().setShowDividers(0);
        mTabHost.getTabWidget().setStripEnabled(false);
        return view;
    }

    @Override
    protected void initBars() {
        initNavs();
    }

    protected abstract void initNavs();

    /**
     * The tab shows the title under the icon; the icon and title follow the selected state.
     */
    public void addNavTab(@StringRes int titleRes, @DrawableRes int iconRes,
                          Class<? extends BaseUIFragment> cls) {
        View indicator = LayoutInflater.from(this).inflate(R.layout.res_layout_nav_tab,
                mTabHost.getTabWidget(), false);
        ((ImageView) indicator.findViewById(R.id.base_id_nav_tab_icon)).setImageResource(iconRes);
        ((TextView) indicator.findViewById(R.id.base_id_nav_tab_title)).setText(titleRes);
        String tag = getString(titleRes);
        mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(indicator), cls, null);
    }

    public void setNavTabIndex(int index) {
        mTabHost.setCurrentTab(index);
    }

    public int getNavTabIndex() {
        return mTabHost.getCurrentTab();
    }

    public void setNavTabChangedListener(TabHost.OnTabChangeListener listener) {
        mTabHost.setOnTabChangedListener(listener);
    }
}
