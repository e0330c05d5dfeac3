/*
 * Checks product search. The home search button opens SearchActivity; a keyword is submitted once
 * through the keyboard's search action and then twice through the search button. album must list
 * two products with Photo album first. A keyword matching nothing must leave the list empty and
 * show the empty view with the product-list empty text. card must fill the list again and hide the
 * empty view.
 */
package com.weldevo.specialprint.browse;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.StandInServer;
import com.weldevo.specialprint.account.Screens;
import com.weldevo.specialprint.ui.activity.MainActivity;
import com.weldevo.specialprint.ui.activity.SearchActivity;
import com.weldevo.specialprint.ui.fragment.HomeFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The home search box finds products by keyword; a keyword matching nothing shows the empty state. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @After
    public void close() {
        Screens.closeAll(); // the main screen's delayed update check ends with the test
    }

    @Test
    public void searchListsMatchesAndShowsEmptyStateForNoMatch() throws Exception {
        MainActivity main = Browse.openMain();
        // The search button is found from the window's root view rather than the fragment's own
        // view.
        Browse.fragment(main, HomeFragment.class).getView().getRootView().findViewById(R.id.search).performClick();
        SearchActivity search = Browse.next(main, SearchActivity.class);
        EditText key = search.findViewById(R.id.key);
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.list)).getRefreshableView();
        key.setText("album");
        // Submits the way the keyboard's search key does; later searches use the button, so both
        // entry points are covered.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandInServer.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Photo album", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString());

        key.setText("nothing like this");
        search.findViewById(R.id.search).performClick();
        View empty = search.findViewById(com.torbeno.android.agm.lib.ui.R.id.base_id_empty);
        // Both conditions are awaited together, since the list can empty before the empty view is
        // shown.
        StandInServer.waitFor(() -> list.getAdapter().getCount() == 0 && empty.getVisibility() == View.VISIBLE);
        assertEquals(search.getString(R.string.product_list_empty),
                ((TextView) empty.findViewById(com.torbeno.android.agm.lib.ui.R.id.base_id_empty_text)).getText().toString());

        key.setText("card");
        search.findViewById(R.id.search).performClick();
        // The empty view must hide again once a later search returns rows, so the empty state does
        // not stick.
        StandInServer.waitFor(() -> list.getAdapter().getCount() == 2 && empty.getVisibility() == View.GONE);
    }
}
