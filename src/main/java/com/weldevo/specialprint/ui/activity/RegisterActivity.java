/*
 * Registration screen with a titled top bar whose back navigation closes it; its content is
 * RegisterPhoneFragment, added in initViews.
 */
package com.weldevo.specialprint.ui.activity;

import android.view.MenuItem;

import butterknife.ButterKnife;

import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseTopActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.ui.fragment.RegisterPhoneFragment;

public class RegisterActivity extends BaseTopActivity {

	/**
	 * Overridden with an empty body, so the base implementation does not run; initLayout does the
	 * same.
	 */
	@Override
	protected void initSystemBar() {
	}

	@Override
	protected void initTop() {
		setTitle(R.string.register_title);
		setNavigation(R.drawable.common_ic_left_nav, new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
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
		ButterKnife.bind(this);
		
		addFragment(RegisterPhoneFragment.class);
	}
}
