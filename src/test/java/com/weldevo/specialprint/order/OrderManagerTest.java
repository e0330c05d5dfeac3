/*
 * Tests the order manager's status tabs against 21 orders placed through Shop for one work and
 * address, with the first order moved to SHIPPED. The tab helper selects a tab, idles the main
 * looper, and returns that tab's order list. The tap helper waits for an order's row and clicks
 * one of its buttons. The test checks that the first tab pages in a second page, then confirms
 * receipt, cancels, and deletes orders from the lists. It then cancels and deletes one order from
 * its detail screen, checking each status through Shop.status.
 */
package com.weldevo.specialprint.order;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.StandInServer;
import com.weldevo.specialprint.data.bean.base.Order;
import com.weldevo.specialprint.ui.activity.OrderDetailActivity;
import com.weldevo.specialprint.ui.activity.OrderManagerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The order manager's status tabs (paged), order detail, cancel, delete, confirm receipt. */
@RunWith(RobolectricTestRunner.class)
public class OrderManagerTest {

    /**
     * Runs once before any test so the server is up for the whole class.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** Taps the status tab and answers its order list. */
    static ListView tab(OrderManagerActivity m, int index) {
        ((TabLayout) m.findViewById(R.id.base_id_appbar_tabs)).getTabAt(index).select();
        // Idling the looper lets the tab selection reach the ViewPager before the fragment's view
        // is read.
        ShadowLooper.idleMainLooper();
        ViewPager pager = m.findViewById(R.id.base_id_content_viewpager);
        PullToRefreshListView ptr = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.list);
        return ptr.getRefreshableView();
    }

    private static void tap(ListView list, String orderNo, int button) throws Exception {
        // Rows appear only after the list loads, so the order's row is polled for before its
        // button is clicked.
        StandInServer.waitFor(() -> Shop.row(list.getAdapter(), orderNo) != null);
        Shop.click(Shop.row(list.getAdapter(), orderNo).findViewById(button));
    }

    @Test
    public void tabsPageAndOrdersAreReceivedCancelledAndDeleted() throws Exception {
        Shop.login("13900000000");
        String work = Shop.work(), address = Shop.address("Order Keeper").getId();
        // The 21 orders are one more than the first page's 20 rows, so the second page must hold
        // exactly one.
        Order[] os = new Order[21];
        for (int i = 0; i < os.length; i++) {
            os[i] = Shop.placed(work, address);
        }
        Shop.move(os[0].getId(), "SHIPPED");
        OrderManagerActivity m = Shop.open(OrderManagerActivity.class, new Intent());

        ListView all = tab(m, 0);
        StandInServer.waitFor(() -> all.getAdapter().getCount() == 20);
        ((PullToRefreshListView) all.getParent()).onScroll(all, 0, 20, 20);
        StandInServer.waitFor(() -> all.getAdapter().getCount() == 21);

        // Tab 3 lists the shipped first order, and its right button confirms receipt, moving it to
        // FINISHED.
        tap(tab(m, 3), os[0].getOrderNo(), R.id.right);
        StandInServer.waitFor(() -> "FINISHED".equals(Shop.status(os[0].getId())));
        // On tab 1, which lists submitted orders, the left button cancels the second order.
        tap(tab(m, 1), os[1].getOrderNo(), R.id.left);
        StandInServer.waitFor(() -> "CANCELLED".equals(Shop.status(os[1].getId())));
        ListView finished = tab(m, 4);
        StandInServer.waitFor(() -> Shop.row(finished.getAdapter(), os[0].getOrderNo()) != null);
        // The finished tab also lists the cancelled order, and its right button deletes it, after
        // which Shop.status returns null.
        tap(finished, os[1].getOrderNo(), R.id.right);
        StandInServer.waitFor(() -> Shop.status(os[1].getId()) == null);

        tap(tab(m, 1), os[2].getOrderNo(), R.id.root);
        OrderDetailActivity d = Shop.next(m, OrderDetailActivity.class);
        TextView status = d.findViewById(R.id.status);
        StandInServer.waitFor(() -> d.getString(R.string.order_manager_submit).equals(status.getText().toString()));
        // From the detail screen, left cancels the order and right then deletes it and closes the
        // screen.
        Shop.click(d.findViewById(R.id.left));
        StandInServer.waitFor(() -> d.getString(R.string.order_manager_cancel).equals(status.getText().toString()));
        assertEquals("CANCELLED", Shop.status(os[2].getId()));
        Shop.click(d.findViewById(R.id.right));
        StandInServer.waitFor(d::isFinishing);
        assertNull(Shop.status(os[2].getId()));
        // The fourth order was never touched and stays SUBMITTED, so each action changed only the
        // order it was tapped on.
        assertEquals("SUBMITTED", Shop.status(os[3].getId()));
    }
}
