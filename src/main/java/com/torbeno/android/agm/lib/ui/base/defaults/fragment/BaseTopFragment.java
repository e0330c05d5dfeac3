package com.torbeno.android.agm.lib.ui.base.defaults.fragment;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.torbeno.android.agm.lib.ui.R;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.MenuImg;

/**
 * Page with a title bar (toolbar) over the content. initTop runs inside initBaseViews, before
 * initLayout.
 */
public abstract class BaseTopFragment extends BaseUIFragment {

    private Toolbar mToolbar;
    private TextView mTvTitle;

    @Override
    protected View initBaseViews() {
        setSuperContentView(getTopLayout());
        View view = super.initBaseViews();
        mToolbar = (Toolbar) view.findViewById(R.id.base_id_toolbar);
        mTvTitle = (TextView) view.findViewById(R.id.base_id_toolbar_title);
        initTop();
        return view;
    }

    /**
     * The frame layout; BaseTabFragment puts tabs and a pager under the same title bar.
     */
    int getTopLayout() {
        return R.layout.res_activity_base_top;
    }

    protected abstract void initTop();

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setTitle(@StringRes int titleRes) {
        mTvTitle.setText(titleRes);
    }

    /**
     * The icon goes back like the back key of the hosting screen.
     */
    public void setNavigation(@DrawableRes int iconRes) {
        mToolbar.setNavigationIcon(iconRes);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
    }

    public void addMenu(MenuImg menu) {
        MenuItem item = mToolbar.getMenu().add(Menu.NONE, Menu.NONE, Menu.NONE, "");
        item.setIcon(menu.getIcon());
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(menu.getListener());
    }
}
