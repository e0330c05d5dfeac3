/*
 * First screen of password recovery. It sets the title and a back button whose click calls
 * finish(true) instead of the default navigation action. ForgotPwdPhoneFragment is added in
 * initViews as the screen's body, and initLayout sets no content view of its own.
 */
package com.weldevo.specialprint.ui.activity;

import android.view.MenuItem;

import butterknife.ButterKnife;

import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseTopActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.ui.fragment.ForgotPwdPhoneFragment;

public class ForgotPwdActivity extends BaseTopActivity {

    @Override
    protected void initSystemBar() {
    }

    @Override
    protected void initTop() {
        setTitle(R.string.forgotpwd_title);
        setNavigation(R.drawable.common_ic_left_nav, new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The custom listener replaces the default navigation action, so finish(true) is
                // the only thing the back button does.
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
        addFragment(ForgotPwdPhoneFragment.class);
    }

}
