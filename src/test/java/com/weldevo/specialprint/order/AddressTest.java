/*
 * Drives the address screens under Robolectric with StandInServer started once for the class. The
 * test logs in, opens the address manager, adds two addresses through the detail form, edits the
 * second to make it the default, deletes the first, and then taps a row so the manager returns it
 * as a result. The save helper fills and commits the detail form and answers the region picker's
 * result by hand. The stored helper reads back what the server holds through Shop.addresses. The
 * steps must run in this order because each one acts on addresses made by an earlier step.
 */
package com.weldevo.specialprint.order;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.weldevo.specialprint.R;
import com.weldevo.specialprint.StandInServer;
import com.weldevo.specialprint.data.bean.base.Address;
import com.weldevo.specialprint.ui.activity.AddressDetailActivity;
import com.weldevo.specialprint.ui.activity.AddressManagerActivity;
import com.weldevo.specialprint.ui.activity.ZoneActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address list (Main, My, addresses): add, edit, set default, delete, pick one. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** Fills the form, takes the region the picker would return, and saves. */
    private static void save(AddressDetailActivity d, String name, String phone) throws Exception {
        ((EditText) d.findViewById(R.id.name)).setText(name);
        ((EditText) d.findViewById(R.id.phone)).setText(phone);
        ((EditText) d.findViewById(R.id.address_detail)).setText("8 Lake Road");
        // Tapping the region field must start ZoneActivity for a result, which the next line
        // checks; no picker screen is actually run.
        Shop.click(d.findViewById(R.id.address));
        ShadowActivity.IntentForResult zone = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(ZoneActivity.class.getName(), zone.intent.getComponent().getClassName());
        // receiveResult hands the form a fixed region name and zoneID as if the picker had
        // returned them; the stored region ID is later checked against this zoneID.
        shadowOf(d).receiveResult(zone.intent, Activity.RESULT_OK,
                new Intent().putExtra("zone", "BeijingBeijing CityDongcheng").putExtra("zoneID", "110101"));
        // Commit is tapped whatever the field values are, so save asserts nothing about the
        // outcome; the caller checks a toast or waits for the form to finish.
        Shop.click(d.findViewById(R.id.commit));
    }

    /**
     * Finds an address by consignee with a linear scan and returns the first match, or null when
     * none matches, which the delete step relies on.
     */
    private static Address stored(String name) throws Exception {
        for (Address a : Shop.addresses()) {
            if (name.equals(a.getConsignee())) return a;
        }
        return null;
    }

    @Test
    public void addEditSetDefaultDeleteAndPick() throws Exception {
        Shop.login("13900000000");
        AddressManagerActivity m = Shop.open(AddressManagerActivity.class, new Intent());
        // The manager's list is a PullToRefreshListView, and its rows are read from the inner
        // ListView's adapter.
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) m.findViewById(R.id.list)).getRefreshableView();

        Shop.menu(m);
        AddressDetailActivity add = Shop.next(m, AddressDetailActivity.class);
        // The short phone fails validation and shows the phone-error toast while the form stays
        // open, so the same activity is filled again with a valid number.
        save(add, "Li Lei", "123");
        assertEquals(m.getString(R.string.phone_login_phone_error), ShadowToast.getTextOfLatestToast());
        save(add, "Li Lei", "13711112222");
        // Saving is asynchronous; waiting for the form to finish ensures the first address exists
        // before the second form is opened.
        StandInServer.waitFor(add::isFinishing);
        Shop.menu(m);
        AddressDetailActivity add2 = Shop.next(m, AddressDetailActivity.class);
        save(add2, "Han Meimei", "13733334444");
        StandInServer.waitFor(() -> Shop.row(list.getAdapter(), "Han Meimei") != null);
        // The stored region ID must equal the zoneID that save fed back from the picker.
        assertEquals("110101", stored("Li Lei").getRegionId());

        // edit the second: new phone, made the default
        Shop.click(Shop.row(list.getAdapter(), "Han Meimei").findViewById(R.id.edit));
        AddressDetailActivity edit = Shop.next(m, AddressDetailActivity.class);
        // The check box is toggled before save so the edit also makes this address the default;
        // the next assertions show the other address lost its default flag.
        Shop.click(edit.findViewById(R.id.check));
        save(edit, "Han Meimei", "13755556666");
        // The wait is on the new phone and not on the name, because a row with that name already
        // existed before the edit landed.
        StandInServer.waitFor(() -> Shop.row(list.getAdapter(), "13755556666") != null);
        assertTrue(stored("Han Meimei").isDefault());
        assertFalse(stored("Li Lei").isDefault());

        // delete the first
        Shop.click(Shop.row(list.getAdapter(), "Li Lei").findViewById(R.id.edit));
        AddressDetailActivity del = Shop.next(m, AddressDetailActivity.class);
        // Delete asks for confirmation first; the right button of the latest dialog confirms it.
        Shop.click(del.findViewById(R.id.delete));
        Shop.click(ShadowDialog.getLatestDialog().findViewById(R.id.base_id_dialog_right));
        StandInServer.waitFor(() -> Shop.row(list.getAdapter(), "Li Lei") == null);
        assertNull(stored("Li Lei"));

        // pick one: the list answers the screen that opened it
        Shop.click(Shop.row(list.getAdapter(), "Han Meimei").findViewById(R.id.address_root));
        // Tapping the row body, not its edit button, selects the address: the manager finishes
        // with RESULT_OK and puts the chosen Address, carrying the edited phone, in the "address"
        // extra.
        assertTrue(m.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
        assertEquals("13755556666", ((Address) shadowOf(m).getResultIntent().getSerializableExtra("address")).getPhoneNumber());
    }
}
