/*
 * Shows one order: it reads an order id and a flag from the launching intent, fetches the order
 * asynchronously and renders its items, fees, status, shipping and address. The order's status
 * decides which action buttons are visible and what each click does: cancel, pay, a notify toast,
 * confirm or delete. Cancel and confirm refetch the order quietly after success, and delete closes
 * the screen. Paying gets a charge string from the server and passes it to Ping++. Ping++ reports
 * back through onActivityResult, where success triggers a status broadcast and a quiet refetch.
 * Each request future is handed to attachDestroyFutures.
 */
package com.weldevo.specialprint.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilLog;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseTopActivity;
import com.pingplusplus.android.Pingpp;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Address;
import com.weldevo.specialprint.data.bean.base.Order;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.adapter.OrderWorkAdapter;
import com.weldevo.specialprint.ui.dialog.ContactDialog;
import com.weldevo.specialprint.ui.dialog.PayDialog;
import com.weldevo.specialprint.utils.UtilOuer;

public class OrderDetailActivity extends BaseTopActivity {

    @Bind(R.id.list)
    ListView mLvList;
    @Bind(R.id.delivery)
    TextView mTvDelivery;
    @Bind(R.id.total)
    TextView mTvTotal;
    @Bind(R.id.no)
    TextView mTvNo;
    @Bind(R.id.status)
    TextView mTvStatus;
    @Bind(R.id.time)
    TextView mTvTime;
    @Bind(R.id.shipping_root)
    LinearLayout mLlShipping;
    @Bind(R.id.shipping_no)
    TextView mTvShippingNo;
    @Bind(R.id.shipping_company)
    TextView mTvShippingCompany;
    @Bind(R.id.address_name)
    TextView mTvAddressName;
    @Bind(R.id.address_phone)
    TextView mTvAddressPhone;
    @Bind(R.id.address_detail)
    TextView mTvAddressDetail;
    @Bind(R.id.remark)
    TextView mTvRemark;
    @Bind(R.id.left)
    TextView mBtnLeft;
    @Bind(R.id.right)
    TextView mBtnRight;

    /**
     * Order id from the "id" extra, or null if the extra is absent. Every server call in this
     * class sends it.
     */
    private String mId;
    /**
     * From the "flag" extra, default false. When true, the back navigation opens the main activity
     * with argument 1 instead of only closing this screen.
     */
    private boolean mFlag;

    /**
     * Null until the first orderDetail request completes. It is replaced by each refetch. The
     * click handlers read its status and fields, so they rely on a load having completed.
     */
    private Order mOrder;

    private OrderWorkAdapter mWorkAdapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        Intent intent = getIntent();
        mId = intent.getStringExtra("id");
        mFlag = intent.getBooleanExtra("flag", false);
    }

    /**
     * Overridden with an empty body, so the base class's system bar setup does not run for this
     * screen.
     */
    @Override
    protected void initSystemBar() {}

    @Override
    protected void initTop() {
        setTitle(R.string.order_detail_title);
        // mFlag must already be read from the intent in init for this branch to choose correctly.
        if (mFlag) {
            setNavigation(R.drawable.common_ic_left_nav, new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    OuerDispatcher.goMainActivity(OrderDetailActivity.this, 1);
                    finish();
                    // finish runs right after launching the main activity, so this screen is not
                    // left underneath it.
                    return false;
                }
            });
        } else {
            setNavigation(R.drawable.common_ic_left_nav);
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_order_detail);
    }

    @Override
    protected void initViews() {
        // ButterKnife needs the content view from initLayout already set, because every bound view
        // is required and a missing one throws.
        ButterKnife.bind(this);

        mWorkAdapter = new OrderWorkAdapter(this);
        mLvList.setAdapter(mWorkAdapter);

        // The retry listener refetches in foreground mode, so the loading state shows again, and a
        // second failure brings back the retry view.
        setOnRetryListener(new BaseUIActivity.OnRetryListener() {
            @Override
            public void onRetry() {
                getOrderDetail(true);
            }
        });

        getOrderDetail(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
                UtilLog.d("result:" + data);
                if ("success".equals(result)) {
                    UtilOuer.toast(this, R.string.common_pay_success);
                    // After a successful payment, completion of the scheduled future broadcasts an
                    // order status update and refetches in background mode. The screen then picks
                    // up the server's new status without showing the loading state.
                    AgnettyFuture future = OuerApplication.mOuerFuture.schedule(0, 5000, 2, new OuerFutureListener(this) {
                        @Override
                        public void onComplete(AgnettyResult result) {
                            super.onComplete(result);
                            OuerDispatcher.sendOrderStatusUpdateBroadcast(OrderDetailActivity.this);
                            getOrderDetail(false);
                        }
                    });
                    attachDestroyFutures(future);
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

    /**
     * When forground is true, the loading state shows while the request runs, and an exception or
     * missing network switches to the retry view. When it is false, as in the refreshes after
     * payment, cancel or confirm, a failed request leaves the current screen unchanged.
     */
    private void getOrderDetail(final boolean forground) {
        AgnettyFuture future = OuerApplication.mOuerFuture.orderDetail(mId, new OuerFutureListener(this) {
            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                if (forground) {
                    setLoading(true);
                }
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                if (forground) {
                    setLoading(false);
                }
                // The result attachment is cast to Order and kept in mOrder before rendering, so
                // later clicks act on the latest fetched state.
                mOrder = (Order) result.getAttach();
                setOrderUi(mOrder);
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                if (forground) {
                    setRetry(true);
                }
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
                if (forground) {
                    setRetry(true);
                }
            }
        });
        attachDestroyFutures(future);
    }

    /**
     * Fills every section from one Order. The status string selects the labels and buttons:
     * SUBMITTED shows both buttons (cancel and pay), PAID shows only the right one as ship,
     * SHIPPED as confirm, and FINISHED or CANCELLED as delete. Every time label uses getModifyAt.
     * Any other status clears the status and time text and hides both buttons.
     */
    private void setOrderUi(Order order) {
        //清单
        mWorkAdapter.setList(order.getWorks());
        //运费
        float delivery = order.getDeliveryFee();
        setDeliveryUi(delivery);
        //订单总数
        mTvTotal.setText(Html.fromHtml(getString(R.string.order_manager_paidfee, UtilOuer.formatPrice(order.getPaidFee()))));
        mTvNo.setText(getString(R.string.order_manager_no, order.getOrderNo()));
        //状态
        String status = order.getStatus();
        if ("SUBMITTED".equals(status)) {
            mTvStatus.setText(R.string.order_manager_submit);
            mTvTime.setText(getString(R.string.order_detail_submit_time, UtilOuer.formatDate((order.getModifyAt()))));
            mBtnLeft.setVisibility(View.VISIBLE);
            mBtnRight.setVisibility(View.VISIBLE);
            mBtnLeft.setText(R.string.order_detail_cancel);
            mBtnRight.setText(R.string.order_detail_paid);
        } else if ("PAID".equals(status)) {
            mTvStatus.setText(R.string.order_manager_paid);
            mTvTime.setText(getString(R.string.order_detail_paid_time, UtilOuer.formatDate(order.getModifyAt())));
            mBtnLeft.setVisibility(View.GONE);
            mBtnRight.setVisibility(View.VISIBLE);
            mBtnRight.setText(R.string.order_detail_ship);
        } else if ("SHIPPED".equals(status)) {
            mTvStatus.setText(R.string.order_manager_ship);
            mTvTime.setText(getString(R.string.order_detail_ship_time, UtilOuer.formatDate(order.getModifyAt())));
            mBtnLeft.setVisibility(View.GONE);
            mBtnRight.setVisibility(View.VISIBLE);
            mBtnRight.setText(R.string.order_detail_confirm);
        } else if ("FINISHED".equals(status)) {
            mTvStatus.setText(R.string.order_manager_finish);
            mTvTime.setText(getString(R.string.order_detail_finish_time, UtilOuer.formatDate(order.getModifyAt())));
            mBtnLeft.setVisibility(View.GONE);
            mBtnRight.setVisibility(View.VISIBLE);
            mBtnRight.setText(R.string.order_detail_delete);
        } else if ("CANCELLED".equals(status)) {
            mTvStatus.setText(R.string.order_manager_cancel);
            mTvTime.setText(getString(R.string.order_detail_cancel_time, UtilOuer.formatDate(order.getModifyAt())));
            mBtnLeft.setVisibility(View.GONE);
            mBtnRight.setVisibility(View.VISIBLE);
            mBtnRight.setText(R.string.order_detail_delete);
        } else {
            mTvStatus.setText(null);
            mTvTime.setText(null);
            mBtnLeft.setVisibility(View.GONE);
            mBtnRight.setVisibility(View.GONE);
        }
        //物流
        if (UtilString.isBlank(order.getShippingNo())) {
            mLlShipping.setVisibility(View.GONE);
        } else {
            mLlShipping.setVisibility(View.VISIBLE);
            mTvShippingNo.setText(getString(R.string.order_detail_shipping_no, order.getShippingNo()));
            mTvShippingCompany.setText(getString(R.string.order_detail_shipping_company, order.getShippingComp()));
        }
        //地址
        Address address = order.getAddress();
        // With no address, the address fields and the remark keep whatever text they held before.
        // The remark is set only inside this branch.
        if (address != null) {
            mTvAddressName.setText(address.getConsignee());
            mTvAddressPhone.setText(address.getPhoneNumber());
            // Region name and first address line are joined with no separator.
            mTvAddressDetail.setText(address.getRegionName() + address.getAddressLine1());
            mTvRemark.setText(order.getRemark());
        }
    }

    @OnClick(R.id.copy)
    public void copy() {
        UtilOuer.copyClipboard(this, mOrder.getShippingNo());
        UtilOuer.toast(this, "物流单号已复制");
    }

    @OnClick(R.id.phone)
    public void callPhone() {
        ContactDialog dialog = new ContactDialog(this, mOrder.getCustomerPhone());
        dialog.show();
    }

    @OnClick(R.id.left)
    public void clickLeft() {
        String status = mOrder.getStatus();
        if ("SUBMITTED".equals(status)) {
            orderCancel();
        }
    }

    @OnClick(R.id.right)
    public void clickRight() {
        final String status = mOrder.getStatus();
        if ("SUBMITTED".equals(status)) {
            final PayDialog dialog = new PayDialog(this);
            dialog.setOnPayListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    // Only the two payment channel ids start a payment and close the dialog. Any
                    // other clicked view id leaves the dialog open.
                    switch (id) {
                        case R.id.pay_id_alipay:
                            orderPay("alipay");
                            dialog.dismiss();
                            break;
                        case R.id.pay_id_wxpay:
                            orderPay("wx");
                            dialog.dismiss();
                            break;
                    }
                }
            });
            dialog.showAtLocation(mLvList, Gravity.CENTER, 0, 0);
        } else if ("PAID".equals(status)) {
            orderNotify();
        } else if ("SHIPPED".equals(status)) {
            orderConfirm();
        } else if ("FINISHED".equals(status)) {
            orderDelete();
        } else if ("CANCELLED".equals(status)) {
            orderDelete();
        }
    }

    /**
     * id is the payment channel, either "alipay" or "wx", sent with the order id to get a charge.
     * A non-blank charge launches the Ping++ payment, whose outcome returns through
     * onActivityResult under REQUEST_CODE_PAYMENT. A blank charge gets the failure toast.
     */
    private void orderPay(String id) {
        AgnettyFuture future = OuerApplication.mOuerFuture.getPayCharge(mId, id, new OuerFutureListener(this) {
            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                setWaitingDialog(true);
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                setWaitingDialog(false);
                // The attachment's toString is the charge, so a null attachment would throw here
                // rather than reach the blank check.
                String charge = result.getAttach().toString();
                if (UtilString.isNotBlank(charge)) {
                    Pingpp.createPayment(OrderDetailActivity.this, charge);
                } else {
                    UtilOuer.toast(OrderDetailActivity.this, R.string.common_pay_failure);
                }
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                setWaitingDialog(false);
                UtilOuer.showExceptionToast(OrderDetailActivity.this, result, R.string.common_pay_failure);
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
                // No network only closes the waiting dialog; there is no toast in this override.
                setWaitingDialog(false);
            }
        });
        attachDestroyFutures(future);
    }

    /**
     * On success, shows a toast and refetches in background mode, so the status and buttons update
     * in place.
     */
    private void orderCancel() {
        AgnettyFuture future = OuerApplication.mOuerFuture.orderCancel(mId, new OuerFutureListener(this) {
            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                setWaitingDialog(true);
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                setWaitingDialog(false);
                UtilOuer.toast(OrderDetailActivity.this, R.string.order_detail_cancel_success);
                getOrderDetail(false);
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                setWaitingDialog(false);
                UtilOuer.showExceptionToast(OrderDetailActivity.this, result, R.string.order_detail_cancel_failure);
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
                setWaitingDialog(false);
            }
        });
        attachDestroyFutures(future);
    }

    private void orderDelete() {
        // On success, the activity closes, because the deleted order has nothing left to show.
        AgnettyFuture future = OuerApplication.mOuerFuture.orderDelete(mId, new OuerFutureListener(this) {
            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                setWaitingDialog(true);
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                setWaitingDialog(false);
                UtilOuer.toast(OrderDetailActivity.this, R.string.order_detail_delete_success);
                finish();
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                setWaitingDialog(false);
                UtilOuer.showExceptionToast(OrderDetailActivity.this, result, R.string.order_detail_delete_failure);
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
                setWaitingDialog(false);
            }
        });
        attachDestroyFutures(future);
    }

    private void orderConfirm() {
        // On success, shows a toast and refetches in background mode, like orderCancel.
        AgnettyFuture future = OuerApplication.mOuerFuture.orderConfirm(mId, new OuerFutureListener(this) {
            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                setWaitingDialog(true);
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                setWaitingDialog(false);
                UtilOuer.toast(OrderDetailActivity.this, R.string.order_detail_confirm_success);
                getOrderDetail(false);
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                setWaitingDialog(false);
                UtilOuer.showExceptionToast(OrderDetailActivity.this, result, R.string.order_detail_confirm_failure);
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
                setWaitingDialog(false);
            }
        });
        attachDestroyFutures(future);
    }

    /**
     * The fee is turned into whole hundredths by truncating. 0 or 0.005 gives 0 and shows the
     * no-fee text. 8.5 gives 850 and shows the formatted fee. Any value whose magnitude is below
     * 0.01 counts as free.
     */
    public void setDeliveryUi(float delivery) {
        int flag = (int) (delivery * 100);
        if (flag == 0) {
            mTvDelivery.setText(R.string.order_manager_logitics);
        } else {
            mTvDelivery.setText(Html.fromHtml(getString(R.string.order_manager_logitics_fee, UtilOuer.formatPrice(delivery))));
        }
    }

    /**
     * Only shows a success toast; no request is sent.
     */
    private void orderNotify() {
        UtilOuer.toast(this, R.string.order_detail_notify_success);
    }
}
