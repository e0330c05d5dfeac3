/*
 * Tests the order confirmation screen end to end across two orders. The confirm helper opens the
 * screen with work IDs in the extras. The pickAddress helper runs the address manager as a
 * result-returning child and feeds its result back by hand. The two-work order checks that commit
 * is refused without an address, raises one quantity, picks a paper option, and sees an unknown
 * coupon rejected before the order is placed. It then reads the order back through
 * OuerApplication.mOuerFuture. The plain-product order opens with withtemplete false, starts with
 * the default address filled in, and its shown total is compared with the server's paid fee.
 */
package com.weldevo.specialprint.order;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.StandInServer;
import com.weldevo.specialprint.data.bean.base.Address;
import com.weldevo.specialprint.data.bean.base.Order;
import com.weldevo.specialprint.data.bean.base.SimpleWork;
import com.weldevo.specialprint.system.constant.CstOuer;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.ui.activity.AddressManagerActivity;
import com.weldevo.specialprint.ui.activity.OrderConfirmActivity;
import com.weldevo.specialprint.ui.activity.OrderDetailActivity;
import com.weldevo.specialprint.utils.UtilOuer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Confirm an order for two works (quantity, paper, address, remark, coupon), or for a plain product, and place it. */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmTest {

    /**
     * Runs once before any test so the server is up for the whole class.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** The confirm screen as the works list opens it (OuerDispatcher.goOrderConfirmActivity). */
    static OrderConfirmActivity confirm(String... works) {
        // The work path passes the IDs under "ids" with flag and withtemplete both true; the
        // product path below passes withtemplete false and no flag.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class)
                .putStringArrayListExtra("ids", new ArrayList<>(Arrays.asList(works)))
                .putExtra("flag", true).putExtra("withtemplete", true);
        return Shop.open(OrderConfirmActivity.class, intent);
    }

    /** Picks the address from the address list, as the screen asks for it. */
    static void pickAddress(OrderConfirmActivity c, String consignee) throws Exception {
        // Tapping the address area starts the manager for a result. The test opens
        // AddressManagerActivity itself with that same intent, so the manager sees whatever extras
        // the confirm screen set.
        Shop.click(c.findViewById(R.id.address_root));
        ShadowActivity.IntentForResult open = shadowOf(c).getNextStartedActivityForResult();
        AddressManagerActivity m = Shop.open(AddressManagerActivity.class, open.intent);
        ListView list = ((PullToRefreshListView) m.findViewById(R.id.list)).getRefreshableView();
        // The manager loads its rows from the server, so the consignee's row is polled for before
        // it is tapped.
        StandInServer.waitFor(() -> Shop.row(list.getAdapter(), consignee) != null);
        Shop.click(Shop.row(list.getAdapter(), consignee).findViewById(R.id.address_root));
        // The manager's result code and intent are passed back to the confirm screen by hand,
        // completing the round trip a finished child would make.
        shadowOf(c).receiveResult(open.intent, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
    }

    @Test
    public void twoWorksWithQuantityPaperAddressAndRemarkThenAPlainProductArePlaced() throws Exception {
        Shop.login("13800000000");
        String w1 = Shop.work(), w2 = Shop.work();
        Shop.address("Wang Fang");
        OrderConfirmActivity c = confirm(w1, w2);
        // The works adapter fills only after the server replies, so its count is polled for rather
        // than read at once.
        ListAdapter works = ((ListView) c.findViewById(R.id.list)).getAdapter();
        StandInServer.waitFor(() -> works.getCount() == 2);

        // With no address chosen, commit shows the address-empty toast and starts no activity.
        Shop.click(c.findViewById(R.id.commit));
        assertEquals(c.getString(R.string.order_confirm_address_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(c).getNextStartedActivity());

        // getView with a null convertView builds a fresh row bound to item 0, so taps on it act on
        // that work.
        View row = works.getView(0, null, null);
        Shop.click(row.findViewById(R.id.add));
        // Quantity goes from 1 to 2 with one tap on add; the wait reads the item model, and the
        // view is checked after it.
        StandInServer.waitFor(() -> ((SimpleWork) works.getItem(0)).getQuantity() == 2);
        assertEquals("2", ((TextView) row.findViewById(R.id.num)).getText().toString());
        // Each row holds a list of option groups. The child at index 1 of the first group's
        // options is tapped, and that child maps to Glossy under the Paper key.
        ListAdapter skus = ((ListView) row.findViewById(R.id.sku_list)).getAdapter();
        ViewGroup paper = skus.getView(0, null, null).findViewById(R.id.options);
        Shop.click(paper.getChildAt(1).findViewById(R.id.text));
        StandInServer.waitFor(() -> "Glossy".equals(((SimpleWork) works.getItem(0)).getOptions().get("Paper")));

        pickAddress(c, "Wang Fang");
        assertEquals("Wang Fang", ((TextView) c.findViewById(R.id.address_name)).getText().toString());
        ((EditText) c.findViewById(R.id.remark)).setText("Gift wrap, please");
        ((EditText) c.findViewById(R.id.coupon)).setText("NOSUCHCODE");
        Shop.click(c.findViewById(R.id.commit));
        // String.valueOf turns a null toast text into "null", so the comparison never throws while
        // polling.
        StandInServer.waitFor(() -> "Invalid coupon code".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        ((EditText) c.findViewById(R.id.coupon)).setText("");
        Shop.click(c.findViewById(R.id.commit));
        // A successful commit finishes the confirm screen and opens OrderDetailActivity with the
        // new order's id extra.
        StandInServer.waitFor(c::isFinishing);

        OrderDetailActivity d = Shop.next(c, OrderDetailActivity.class);
        // The placed order is read back from the server by the id the detail screen was opened
        // with.
        Order placed = Shop.call(l -> OuerApplication.mOuerFuture.orderDetail(d.getIntent().getStringExtra("id"), l));
        assertEquals("SUBMITTED", placed.getStatus());
        assertEquals("Gift wrap, please", placed.getRemark());
        assertEquals("Wang Fang", placed.getAddress().getConsignee());
        // Works come back in the order their IDs were passed: the first has quantity 2 and Glossy
        // paper, and the second keeps quantity 1.
        assertEquals(2, placed.getWorks().get(0).getQuantity());
        assertEquals("Glossy", placed.getWorks().get(0).getOptions().get("Paper"));
        assertEquals(1, placed.getWorks().get(1).getQuantity());
        TextView status = d.findViewById(R.id.status);
        StandInServer.waitFor(() -> d.getString(R.string.order_manager_submit).equals(status.getText().toString()));

        // A plain product, confirmed to the default address with its delivery fee
        Address home = Shop.address("Li Lei");
        // Making this address the default and saving it lets the product screen fill it in without
        // a pick.
        home.setDefault(true);
        Shop.call(l -> OuerApplication.mOuerFuture.editAddress(home, l));
        // A plain product goes by its product ID with withtemplete false and no flag extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class)
                .putStringArrayListExtra("ids", new ArrayList<>(Arrays.asList("p5"))).putExtra("withtemplete", false);
        OrderConfirmActivity p = Shop.open(OrderConfirmActivity.class, intent); // as ProductDetailActivity.make opens it
        ListAdapter items = ((ListView) p.findViewById(R.id.list)).getAdapter();
        StandInServer.waitFor(() -> items.getCount() == 1);
        assertEquals("Poster", ((SimpleWork) items.getItem(0)).getName());
        assertEquals("Li Lei", ((TextView) p.findViewById(R.id.address_name)).getText().toString());
        // The total is read before commit, because the screen finishes once the order is placed.
        String total = ((TextView) p.findViewById(R.id.total)).getText().toString();

        Shop.click(p.findViewById(R.id.commit));
        StandInServer.waitFor(p::isFinishing);
        OrderDetailActivity pd = Shop.next(p, OrderDetailActivity.class);
        Order poster = Shop.call(l -> OuerApplication.mOuerFuture.orderDetail(pd.getIntent().getStringExtra("id"), l));
        assertEquals("Poster", poster.getWorks().get(0).getName());
        // The paid fee is 47 because the 39.00 item adds 8.00 for delivery. The screen's total
        // must equal that fee formatted with formatPrice into order_manager_paidfee, with the Html
        // markup stripped.
        assertEquals(47f, poster.getPaidFee(), 0.001f); // 39.00 and 8.00 delivery
        assertEquals(Html.fromHtml(p.getString(R.string.order_manager_paidfee, UtilOuer.formatPrice(poster.getPaidFee()))).toString(), total);
        // The order's customer phone must be the constant CstOuer.CUSTOMER_NUMBER.
        assertEquals(CstOuer.CUSTOMER_NUMBER, poster.getCustomerPhone());
    }
}
