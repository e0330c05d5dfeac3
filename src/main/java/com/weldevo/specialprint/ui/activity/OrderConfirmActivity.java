/*
 * Shows an order confirmation for the work ids passed in the intent, then submits it. init reads
 * the extras. initViews binds the views, sets up the list adapter and starts the detail request.
 * That request fills mOrder and, when the order carries one, mAddress, then updates the list,
 * address and fee views. The user can pick another address through a screen launched for result,
 * which replaces mAddress. Committing sends the order id, address id, remark and coupon, opens the
 * returned order's detail screen and closes this one.
 */
package com.weldevo.specialprint.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andexert.library.RippleView;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseCustomTopActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Address;
import com.weldevo.specialprint.data.bean.base.Order;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.adapter.OrderConfirmAdapter;
import com.weldevo.specialprint.utils.UtilOuer;

import java.util.ArrayList;

public class OrderConfirmActivity extends BaseCustomTopActivity {

    /**
     * The request code used to launch the address manager, checked in onActivityResult to
     * recognise its result.
     */
    private static final int ADDRESS_REQUEST_CODE = 100;

    @Bind(R.id.close)
    RippleView mRvClose;
    @Bind(R.id.work_list)
    TextView mTvWorkList;
    @Bind(R.id.list)
    ListView mLvList;
    @Bind(R.id.delivery)
    TextView mTvDelivery;
    @Bind(R.id.total)
    TextView mTvTotal;
    @Bind(R.id.remark)
    EditText mEtRemark;
    @Bind(R.id.address_name)
    TextView mTvAddressName;
    @Bind(R.id.address_phone)
    TextView mTvAddressPhone;
    @Bind(R.id.address_detail)
    TextView mTvAddressDetail;
    @Bind(R.id.coupon)
    EditText mEtCoupon;

    /**
     * Comes from the "flag" extra. It controls whether the work-list link is visible and is
     * forwarded to the order detail screen after commit.
     */
    private boolean mFlag;
    private OrderConfirmAdapter mWorkAdapter;

    /**
     * The "ids" extra, passed unchanged to the confirmation-detail request.
     */
    private ArrayList<String> mIds;
    /**
     * The currently chosen address, null until the order detail or the address picker supplies
     * one. commitOrder refuses to submit while it is null.
     */
    private Address mAddress;
    /**
     * The order last returned by the detail request. Its id is sent when committing.
     */
    private Order mOrder;
    private boolean mWithTemplete;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        Intent intent = getIntent();
        mIds = intent.getStringArrayListExtra("ids");
        mFlag = intent.getBooleanExtra("flag", false);
        // When the extras are missing, flag defaults to false and withtemplete defaults to true.
        mWithTemplete = intent.getBooleanExtra("withtemplete", true);
    }

    @Override
    protected void initSystemBar() {
        setFitsSystemWindows(true);
    }

    @Override
    protected void initTop() {
        setTitle(R.string.order_confirm_title);
        setCustomTop(R.layout.layout_order_confirm_header);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_order_confirm);
    }

    @Override
    protected void initViews() {
        // Must run before any @Bind field is touched below, because the fields stay null until
        // binding.
        ButterKnife.bind(this);
        mRvClose.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });

        if(mFlag) {
            mTvWorkList.setVisibility(View.VISIBLE);
        } else {
            mTvWorkList.setVisibility(View.GONE);
        }

        mWorkAdapter = new OrderConfirmAdapter(this, OrderConfirmActivity.this);
        mLvList.setAdapter(mWorkAdapter);

        // Retry re-issues the same foreground request, so the loading and retry states cycle
        // again.
        setOnRetryListener(new BaseUIActivity.OnRetryListener() {
            @Override
            public void onRetry() {
                getOrderConfirm(true);
            }
        });

        getOrderConfirm(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks must pass. A cancelled picker leaves the previous address and delivery fee
        // on screen.
        if(resultCode == RESULT_OK) {
            if(requestCode == ADDRESS_REQUEST_CODE) {
                // The picker returns its choice as a serialized "address" extra.
                mAddress = (Address) data.getSerializableExtra("address");
                setAddressUi(mAddress);
            }
        }
    }

    @OnClick(R.id.work_list)
    public void goWorkList() {
        // Opens the main screen with argument 1 and closes this confirmation screen.
        OuerDispatcher.goMainActivity(this, 1);
        finish();
    }

    @OnClick(R.id.commit)
    public void make() {
        commitOrder();
    }

    @OnClick(R.id.address_root)
    public void goAddressManager() {
        OuerDispatcher.goAddressManagerActivity(OrderConfirmActivity.this, ADDRESS_REQUEST_CODE);
    }

    private void commitOrder() {
        // Without an address, a toast is shown and nothing is sent.
        if(mAddress == null) {
            UtilOuer.toast(OrderConfirmActivity.this, R.string.order_confirm_address_empty);
        } else {
            // Remark and coupon are trimmed. Empty fields are still sent, as empty strings.
            String note = mEtRemark.getText().toString().trim();
            String couponId = mEtCoupon.getText().toString().trim();
            AgnettyFuture future = OuerApplication.mOuerFuture.orderConfirmCommit(mOrder.getId(),
                    mAddress.getId(), note, couponId, new OuerFutureListener(OrderConfirmActivity.this){

                @Override
                public void onStart(AgnettyResult result) {
                    super.onStart(result);
                    // A waiting dialog stays up from start until complete, exception or no-network
                    // hides it.
                    setWaitingDialog(true);
                }

                @Override
                public void onComplete(AgnettyResult result) {
                    super.onComplete(result);
                    setWaitingDialog(false);
                    // The server's result is attached as an Order. Its id, plus mFlag, is used to
                    // open the order detail before this screen finishes.
                    Order confirmOrder = (Order) result.getAttach();
                    OuerDispatcher.goOrderDetailActivity(OrderConfirmActivity.this, confirmOrder.getId(), mFlag);
                    finish();
                }

                @Override
                public void onException(AgnettyResult result) {
                    super.onException(result);
                    setWaitingDialog(false);
                    // The failure toast goes through showExceptionToast, with
                    // order_confirm_commit_failure as the message resource.
                    UtilOuer.showExceptionToast(OrderConfirmActivity.this, result,
                            R.string.order_confirm_commit_failure);
                }

                @Override
                public void onNetUnavaiable(AgnettyResult result) {
                    super.onNetUnavaiable(result);
                    setWaitingDialog(false);
                }
            });
            attachDestroyFutures(future);
        }
    }

    /**
     * forground decides whether the loading and retry views are driven. Both callers pass true.
     */
    private void getOrderConfirm(final boolean forground) {
        AgnettyFuture future = OuerApplication.mOuerFuture.orderConfirmDetail(mIds, mWithTemplete, new OuerFutureListener(OrderConfirmActivity.this) {

            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                if(forground) {
                    setLoading(true);
                }
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                if(forground) {
                    setLoading(false);
                }
                Order order = (Order) result.getAttach();
                // Stored here so commitOrder has the order id. setOrderConfirmUi assigns it again.
                mOrder = order;
                setOrderConfirmUi(order);
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                if(forground) {
                    // Both an error and no network switch to the retry view, whose listener calls
                    // getOrderConfirm(true).
                    setRetry(true);
                }
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
                if(forground) {
                    setRetry(true);
                }
            }
        });
        attachDestroyFutures(future);
    }

    private void setAddressUi(Address address) {
        // A null address is ignored, leaving the current address and delivery texts unchanged.
        if(address != null) {
            mTvAddressName.setText(address.getConsignee());
            mTvAddressPhone.setText(address.getPhoneNumber());
            // The region name and first address line are joined with no separator.
            mTvAddressDetail.setText(address.getRegionName() + address.getAddressLine1());
            // Each address carries its own delivery fee, so choosing a new address also refreshes
            // the delivery text.
            setDeliveryUi(address.getDeliveryFee());
        }
    }

    public void setOrderConfirmUi(Order order) {
        mOrder = order;
        mWorkAdapter.setList(order.getWorks());
        Address address = order.getAddress();
        // An address on the order replaces any earlier mAddress. The paid fee is shown whether or
        // not an address is present.
        if(address != null) {
            mAddress = address;
            setAddressUi(address);
            setPaidFeeUi(order.getPaidFee());
        } else {
            setPaidFeeUi(order.getPaidFee());
        }
    }

    public void setDeliveryUi(float fee) {
        // The fee is scaled to hundredths and truncated. For example, 0.004 gives 0.4, which
        // becomes 0 and shows the plain logistics string, while 0.5 gives 50 and shows the
        // formatted fee.
        int value = (int) (fee * 100);
        if(value == 0) {
            mTvDelivery.setText(R.string.order_manager_logitics);
        } else {
            mTvDelivery.setText(
                    Html.fromHtml(getString(R.string.order_manager_logitics_fee, UtilOuer.formatPrice(fee))));
        }
    }

    public void setPaidFeeUi(float paidFee) {
        // The format string is rendered as HTML, so markup in order_manager_paidfee styles the
        // formatted price.
        mTvTotal.setText(Html.fromHtml(getString(R.string.order_manager_paidfee, UtilOuer.formatPrice(paidFee))));
    }
}
