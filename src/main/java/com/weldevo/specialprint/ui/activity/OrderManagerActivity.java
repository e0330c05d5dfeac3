/*
 * Lists the user's orders in five tabs, each an OrderFragment: the first tab gets no arguments and
 * the others get a "status" string of SUBMITTED, PAID, SHIPPED or FINISHED. It also handles the
 * Ping++ payment screen's result when that screen returns here. The "pay_result" extra picks which
 * toast to show. On "success" it schedules a future whose completion sends the order status update
 * broadcast, and it attaches that future to the activity's destroy list.
 */
package com.weldevo.specialprint.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilLog;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseTabActivity;
import com.pingplusplus.android.Pingpp;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.fragment.OrderFragment;
import com.weldevo.specialprint.utils.UtilOuer;

public class OrderManagerActivity extends BaseTabActivity {

    @Override
    protected void initSystemBar() {

    }

    @Override
    protected void initTop() {
        setTitle(R.string.order_manager_title);
        setNavigation(R.drawable.common_ic_left_nav);
    }

    /**
     * Tabs appear in the order they are added. The "all" tab gets no bundle, so its fragment
     * receives no "status" key, while each later tab filters by one status value.
     */
    @Override
    protected void initTabs() {
        // 全部
        this.addAppTab(R.string.order_manager_all, OrderFragment.class);
        // 待付款
        Bundle submit = new Bundle();
        submit.putString("status", "SUBMITTED");
        this.addAppTab(R.string.order_manager_submit, OrderFragment.class, submit);
        // 待发货
        Bundle paid = new Bundle();
        paid.putString("status", "PAID");
        this.addAppTab(R.string.order_manager_paid, OrderFragment.class, paid);
        // 待收货
        Bundle ship = new Bundle();
        ship.putString("status", "SHIPPED");
        this.addAppTab(R.string.order_manager_ship, OrderFragment.class, ship);
        // 已完成
        Bundle finish = new Bundle();
        finish.putString("status", "FINISHED");
        this.addAppTab(R.string.order_manager_finish, OrderFragment.class, finish);
    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a payment request that ended with RESULT_OK is handled; every other request code or
        // result code is left to the base class.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT && resultCode == Activity.RESULT_OK) {
            String result = data.getExtras().getString("pay_result");
            String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
            String extraMsg = data.getExtras().getString("extra_msg"); // 附加信息
            // This logs the whole result Intent, not just the extracted strings.
            UtilLog.d("result:" + data);

            // Only the four values "success", "fail", "cancel" and "invalid" are matched; any
            // other pay_result, including null, shows no toast.
            if ("success".equals(result)) {
                UtilOuer.toast(this, R.string.common_pay_success);

                // The broadcast is sent from onComplete, not right away, so listeners refresh only
                // once this scheduled future finishes.
                AgnettyFuture future = OuerApplication.mOuerFuture.schedule(0, 5000, 2,
                        new OuerFutureListener(OrderManagerActivity.this) {
                            @Override
                            public void onComplete(AgnettyResult result) {
                                super.onComplete(result);

                                OuerDispatcher.sendOrderStatusUpdateBroadcast(OrderManagerActivity.this);
                            }
                        });
                // Attaching the future to the destroy list hands it to the base class along with
                // the activity's other futures.
                this.attachDestroyFutures(future);

            } else if ("fail".equals(result)) {
                UtilOuer.toast(this, R.string.common_pay_failure);
            } else if ("cancel".equals(result)) {
                UtilOuer.toast(this, R.string.common_pay_cancel);
            } else if ("invalid".equals(result)) {
                UtilOuer.toast(this, R.string.common_pay_invalid);
            }
        }
    }

}
