package com.torbeno.android.agm.lib.ui.base.defaults.activity;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.torbeno.android.agm.lib.ui.R;
import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;
import com.torbeno.android.agm.lib.ui.base.MenuImg;
import com.torbeno.android.agm.lib.ui.base.MenuTxt;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen with a title bar (toolbar) over the content. initTop runs after initLayout and before
 * initViews.
 */
public abstract class BaseTopActivity extends BaseUIActivity {

    private Toolbar mToolbar;
    private TextView mTvTitle;
    private Map<Object, MenuItem> mMenuItems = new HashMap<Object, MenuItem>();

    @Override
    protected View initBaseViews() {
        setSuperContentView(getTopLayout());
        View view = super.initBaseViews();
        mToolbar = (Toolbar) view.findViewById(R.id.base_id_toolbar);
        mTvTitle = (TextView) view.findViewById(R.id.base_id_toolbar_title);
        return view;
    }

    /**
     * The frame layout; BaseTabActivity puts tabs and a pager under the same title bar.
     */
    int getTopLayout() {
        return R.layout.res_activity_base_top;
    }

    @Override
    protected void initBars() {
        initTop();
    }

    protected abstract void initTop();

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        mTvTitle.setText(title);
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        this.setTitle(getText(titleId));
    }

    /**
     * The icon goes back like the back key: a fragment added by addFragment is popped first.
     */
    public void setNavigation(@DrawableRes int iconRes) {
        mToolbar.setNavigationIcon(iconRes);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The icon calls the listener instead, with a null item.
     */
    public void setNavigation(@DrawableRes int iconRes, final MenuItem.OnMenuItemClickListener listener) {
        mToolbar.setNavigationIcon(iconRes);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMenuItemClick(null);
            }
        });
    }

    /**
     * Adds the text action to the title bar, or shows it again after hideMenu.
     */
    public void addMenu(MenuTxt menu) {
        MenuItem item = mMenuItems.get(menu);
        if (item == null) {
            item = mToolbar.getMenu().add(Menu.NONE, Menu.NONE, menu.getOrder(), menu.getTitle());
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setOnMenuItemClickListener(menu.getListener());
            mMenuItems.put(menu, item);
        }
        item.setVisible(true);
    }

    public void addMenu(MenuImg menu) {
        MenuItem item = mMenuItems.get(menu);
        if (item == null) {
            item = mToolbar.getMenu().add(Menu.NONE, Menu.NONE, Menu.NONE, "");
            item.setIcon(menu.getIcon());
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setOnMenuItemClickListener(menu.getListener());
            mMenuItems.put(menu, item);
        }
        item.setVisible(true);
    }

    /**
     * Hides an action added by addMenu; a menu never added is left alone.
     */
    public void hideMenu(MenuTxt menu) {
        MenuItem item = mMenuItems.get(menu);
        if (item != null) {
            item.setVisible(false);
        }
    }
}
