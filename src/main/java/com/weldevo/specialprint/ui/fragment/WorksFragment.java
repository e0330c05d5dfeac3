package com.weldevo.specialprint.ui.fragment;

import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseTabFragment;
import com.weldevo.specialprint.R;

/**
 * Works tab of the main screen: two pages, the works not yet bought (WorkUnbuyFragment) and the
 * bought ones (WorkBuyFragment).
 */
public class WorksFragment extends BaseTabFragment {

	@Override
	protected void initTop() {
		setTitle(R.string.main_tab_works);
	}

	@Override
	protected void initTabs() {
		addAppTab(getString(R.string.works_unbuy_title), WorkUnbuyFragment.class, null);
		addAppTab(getString(R.string.works_buy_title), WorkBuyFragment.class, null);
	}

	@Override
	protected void initLayout() {}

	@Override
	protected void initViews() {}
}
