/*
 * Region selection screen: it sets a title and a back navigation icon that finishes it, and shows
 * ZoneProvinceFragment as its content.
 */
package com.weldevo.specialprint.ui.activity;

import android.view.MenuItem;

import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseTopActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.ui.fragment.ZoneProvinceFragment;

/**
 * 描述:  地区选择
 */
public class ZoneActivity extends BaseTopActivity {

    @Override
    protected void initSystemBar() {
    }

    @Override
    protected void initTop() {
        setTitle(R.string.zone_title);
        setNavigation(R.drawable.common_ic_left_nav,
                new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The click finishes the screen through the base class's finish(true) and
                        // returns false.
                        finish(true);
                        return false;
                    }
                });
    }

    @Override
    protected void initLayout() {
    }

    @Override
    protected void initViews() {
        addFragment(ZoneProvinceFragment.class);
    }
}
