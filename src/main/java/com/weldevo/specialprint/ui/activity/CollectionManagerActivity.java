/*
 * Shows a titled screen with back navigation whose body is a CollectionProductFragment added in
 * initViews. initLayout sets no content view of its own.
 */
package com.weldevo.specialprint.ui.activity;

import butterknife.ButterKnife;

import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseTopActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.ui.fragment.CollectionProductFragment;

public class CollectionManagerActivity extends BaseTopActivity {

    @Override
    protected void initSystemBar() {
    }

    @Override
    protected void initTop() {
        setTitle(R.string.collection_manager_title);
        setNavigation(R.drawable.common_ic_left_nav);
    }

    @Override
    protected void initLayout() {
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        addFragment(CollectionProductFragment.class);
    }
}
