/*
 * Shows a payment outcome through the base class's empty view, choosing success or failure text
 * from the boolean "result" extra. The "flag" extra matters only when the payment succeeded. In
 * that case, back navigation opens the main activity with 1 and finishes this screen; otherwise
 * the default navigation is kept. init reads both extras, and initTop and initViews rely on those
 * values.
 */
package com.weldevo.specialprint.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseTopActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.system.global.OuerDispatcher;

public class PayResultActivity extends BaseTopActivity {

    /**
     * A missing extra leaves both flags false, which shows the failure text with plain navigation.
     */
    private boolean mResult;
    private boolean mFlag;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        Intent intent = this.getIntent();
        mResult = intent.getBooleanExtra("result", false);
        mFlag = intent.getBooleanExtra("flag", false);
    }

    @Override
    protected void initSystemBar() {

    }

    @Override
    protected void initTop() {
        setTitle(R.string.pay_result_title);

        // Both must be true; for example, result=true with flag=false keeps the default back
        // behaviour.
        if (mResult && mFlag) {
            setNavigation(R.drawable.common_ic_left_nav, new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    OuerDispatcher.goMainActivity(PayResultActivity.this, 1);
                    PayResultActivity.this.finish();
                    return false;
                }
            });

        } else {
            setNavigation(R.drawable.common_ic_left_nav);
        }
    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);

        // No content layout is set; the whole screen is the empty view with the chosen text and
        // icon.
        setEmpty(true);

        if (mResult) {
            setEmptyAppearance(R.string.pay_result_success, R.drawable.common_ic_empty);
        } else {
            setEmptyAppearance(R.string.pay_result_failure, R.drawable.common_ic_empty);
        }
    }

}
