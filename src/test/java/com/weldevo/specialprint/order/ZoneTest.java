/*
 * Walks the address form through the region picker and saves the result. Tapping the form's
 * address field starts ZoneActivity for a result. pick() then waits for each level's list in the
 * picker's content fragment, fires the matching row's ripple completion and flushes fragment
 * transactions so the next level is in place. After the third pick the picker must be finishing;
 * its result is handed back to the form, which is filled in and committed. The server's address
 * list is then checked for the new consignee and region.
 */
package com.weldevo.specialprint.order;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.StandInServer;
import com.weldevo.specialprint.ui.activity.AddressDetailActivity;
import com.weldevo.specialprint.ui.activity.ZoneActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address form opens the region picker; province, city, district fill the form, which saves the
 * region's id. */
@RunWith(RobolectricTestRunner.class)
public class ZoneTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** Waits for the picker's current list to show the name, then taps it. */
    private static void pick(ZoneActivity z, String name) throws Exception {
        // The adapter is looked up again on every poll because it is null until the level's data
        // has arrived.
        StandInServer.waitFor(() -> {
            ListAdapter a = ((PullToRefreshListView) z.getSupportFragmentManager()
                    .findFragmentById(R.id.base_id_content).getView().findViewById(R.id.list)).getRefreshableView().getAdapter();
            return a != null && Shop.row(a, name) != null;
        });
        ListAdapter a = ((PullToRefreshListView) z.getSupportFragmentManager()
                .findFragmentById(R.id.base_id_content).getView().findViewById(R.id.list)).getRefreshableView().getAdapter();
        // Rows act on ripple completion, which never fires without drawing, so Shop.ripple calls
        // the listener directly.
        Shop.ripple(Shop.row(a, name).findViewById(R.id.root));
        // Commits the fragment change the pick queued, so the next pick finds the next level's
        // list right away.
        z.getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void pickedRegionFillsTheAddressForm() throws Exception {
        Shop.login("13800000000");
        AddressDetailActivity form = Shop.open(AddressDetailActivity.class, new Intent());
        Shop.click(form.findViewById(R.id.address));
        // The intent is kept so the picker's result can later be delivered against the same
        // request.
        ShadowActivity.IntentForResult open = shadowOf(form).getNextStartedActivityForResult();
        ZoneActivity z = Shop.open(ZoneActivity.class, open.intent);
        pick(z, "Guangdong");
        pick(z, "Shenzhen");
        pick(z, "Nanshan");
        // The third level ends the picker; it finishes itself rather than showing another list.
        assertTrue(z.isFinishing());
        shadowOf(form).receiveResult(open.intent, shadowOf(z).getResultCode(), shadowOf(z).getResultIntent());
        // The form joins the three picked names with no separator.
        assertEquals("GuangdongShenzhenNanshan", ((TextView) form.findViewById(R.id.address)).getText().toString());
        ((EditText) form.findViewById(R.id.name)).setText("Zone Picker");
        ((EditText) form.findViewById(R.id.phone)).setText("13766667777");
        ((EditText) form.findViewById(R.id.address_detail)).setText("3 Sea Road");
        Shop.click(form.findViewById(R.id.commit));
        // The form finishes only after the server has answered the commit, so the address list
        // read next includes the new entry.
        StandInServer.waitFor(form::isFinishing);
        assertTrue(Shop.addresses().stream().anyMatch(a -> "Zone Picker".equals(a.getConsignee()) && "440305".equals(a.getRegionId())));
    }
}
