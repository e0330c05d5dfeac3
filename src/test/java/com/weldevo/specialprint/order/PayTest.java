/*
 * Pays a freshly placed order from two screens and checks what the app and the server do at each
 * step. Before each test the app logs in through Shop and places one order, held in mOrder. Each
 * test opens a screen, waits for the order to show, and taps its pay button. pay() then picks
 * Alipay in the popup, catches the payment request the screen starts for a result, runs
 * PaymentActivity and feeds its answer back, which must count as a failure. Only after the test
 * posts the paid webhook does it feed a success result. The detail test also waits for the button
 * to change and checks the server's status.
 */
package com.weldevo.specialprint.order;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.StandInServer;
import com.weldevo.specialprint.data.bean.base.Order;
import com.weldevo.specialprint.ui.activity.OrderDetailActivity;
import com.weldevo.specialprint.ui.activity.OrderManagerActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pay a placed order from its detail and from the order list. Ping++'s stand-in answers
 * unpaid; only the test pays: it tells the server as the payment service would and hands the
 * screen a success, and the reloaded detail shows the order paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * Placed anew before every test, so each test pays its own unpaid order; tests read its id and
     * its order number.
     */
    private Order mOrder;

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class; both tests share the server and the data it keeps between
        // them.
        StandInServer.start();
    }

    @Before
    public void placeOrder() throws Exception {
        // Shop.login clears the cookies first, so the order and address calls below run under this
        // user's session.
        Shop.login("13800000000");
        // The order is built from a posted work and a new address, then confirmed and committed as
        // the confirm screen does.
        mOrder = Shop.placed(Shop.work(), Shop.address("Pay Receiver").getId());
    }

    /** Chooses Alipay in the open pay panel and runs Ping++ (stand-in), then a test-made success. */
    private void pay(Activity host) throws Exception {
        // The pay panel is a popup window, so it is reached through the application's latest
        // popup, not through the host's own views.
        Shop.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pay_id_alipay));
        final ShadowActivity.IntentForResult[] ping = new ShadowActivity.IntentForResult[1];
        // A lambda cannot assign a local, so the one-element array carries the result out while
        // waitFor polls until the host has started an activity for a result.
        StandInServer.waitFor(() -> (ping[0] = shadowOf(host).getNextStartedActivityForResult()) != null);
        // The host hands only this request code to Ping++'s result handling, so any other code
        // would never reach the toasts checked below.
        assertEquals(Pingpp.REQUEST_CODE_PAYMENT, ping[0].requestCode);
        assertTrue(ping[0].intent.getStringExtra(PaymentActivity.EXTRA_CHARGE).contains(mOrder.getOrderNo()));
        // Runs PaymentActivity with the host's intent and passes back whatever result it set, as
        // the framework would on return.
        PaymentActivity stand = Robolectric.buildActivity(PaymentActivity.class, ping[0].intent).create().get();
        shadowOf(host).receiveResult(ping[0].intent, shadowOf(stand).getResultCode(), shadowOf(stand).getResultIntent());
        assertEquals(host.getString(R.string.common_pay_failure), ShadowToast.getTextOfLatestToast());
        // The screen must not mark the order paid on a failed answer; the server still reports it
        // as submitted.
        assertEquals("SUBMITTED", Shop.status(mOrder.getId()));

        // The webhook goes first, so that anything the screen reloads on the success result below
        // already reads the order as paid.
        Shop.paid(mOrder.getId());
        // This success has the form the host reads: RESULT_OK with a pay_result extra of
        // "success".
        shadowOf(host).receiveResult(ping[0].intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        assertEquals(host.getString(R.string.common_pay_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payFromOrderDetail() throws Exception {
        OrderDetailActivity d = Shop.open(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("id", mOrder.getId()));
        TextView pay = d.findViewById(R.id.right);
        // The detail loads asynchronously, so the test waits until the order number appears
        // somewhere in the window before it reads the button.
        StandInServer.waitFor(() -> Shop.shows(d.getWindow().getDecorView(), mOrder.getOrderNo()));
        assertEquals(d.getString(R.string.order_detail_paid), pay.getText().toString());
        Shop.click(pay);
        pay(d);
        // The button text moves away from the order_detail_paid string only after the success
        // result.
        StandInServer.waitFor(() -> !d.getString(R.string.order_detail_paid).equals(pay.getText().toString()));
        assertEquals("PAID", Shop.status(mOrder.getId()));
    }

    @Test
    public void payFromOrderList() throws Exception {
        OrderManagerActivity m = Shop.open(OrderManagerActivity.class, new Intent());
        // Tab index 1 of the order manager is where this test expects the new order to be listed.
        ListView list = OrderManagerTest.tab(m, 1);
        // Shop.row builds rows from the adapter off screen, and Shop.click reopens ButterKnife's
        // tap guard that such rows would otherwise keep shut.
        StandInServer.waitFor(() -> Shop.row(list.getAdapter(), mOrder.getOrderNo()) != null);
        Shop.click(Shop.row(list.getAdapter(), mOrder.getOrderNo()).findViewById(R.id.right));
        // This path ends at the success toast; it does not check the server's status.
        pay(m);
    }
}
