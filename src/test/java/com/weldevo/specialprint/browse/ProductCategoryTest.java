/*
 * Checks the category screens reached two ways. The second home category's more button opens
 * ProductCategoryActivity with 21 tabs and tab 1 selected; its c2 list is read and its first row
 * opened. The main screen's products tab shows the same 21 tabs inside the main screen, with
 * Albums as tab 1. products waits for the ProductListFragment of a category id and for its list to
 * hold at least two rows. title builds a row fresh from the adapter and reads its title.
 */
package com.weldevo.specialprint.browse;

import android.support.design.widget.TabLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.StandInServer;
import com.weldevo.specialprint.account.Screens;
import com.weldevo.specialprint.ui.activity.MainActivity;
import com.weldevo.specialprint.ui.activity.ProductCategoryActivity;
import com.weldevo.specialprint.ui.activity.ProductDetailActivity;
import com.weldevo.specialprint.ui.fragment.HomeProductCategoryFragment;
import com.weldevo.specialprint.ui.fragment.ProductListFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The products tab and a home category's "more" show the categories as tabs, each a product list. */
@RunWith(RobolectricTestRunner.class)
public class ProductCategoryTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @After
    public void close() {
        Screens.closeAll(); // the main screen's delayed update check ends with the test
    }

    @Test
    public void productsTabAndCategoryMoreListTheCategorysProducts() throws Exception {
        MainActivity main = Browse.openMain();
        android.support.v7.widget.RecyclerView home = Browse.recycler(Browse.fragment(main, HomeProductCategoryFragment.class));
        // Only two category rows are needed. Position 1 is scrolled into view and the looper idled
        // so its view holder exists before its more button is touched.
        Browse.waitItems(home, 2);
        home.scrollToPosition(1);
        Browse.idle();
        Browse.touch(home.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.more));
        ProductCategoryActivity more = Browse.next(main, ProductCategoryActivity.class);
        TabLayout moreTabs = more.findViewById(com.torbeno.android.agm.lib.ui.R.id.base_id_appbar_tabs);
        // Tab count and selection both arrive from the server, so they are waited for together.
        // Tab 1 selected is the same index as the home row whose more was touched.
        StandInServer.waitFor(() -> moreTabs.getTabCount() == 21 && moreTabs.getSelectedTabPosition() == 1);
        ListView albums = products(more, "c2");
        assertEquals("Mini album", title(albums, 1));
        // Row 0 of the c2 list is clicked at its root view, and the detail it starts must carry id
        // p3.
        albums.getAdapter().getView(0, null, albums).findViewById(R.id.root).performClick();
        assertEquals("p3", Browse.next(more, ProductDetailActivity.class).getIntent().getStringExtra("id"));

        ((android.view.ViewGroup) main.findViewById(com.torbeno.android.agm.lib.ui.R.id.base_id_nav_tabs)).getChildAt(2).performClick();
        Browse.idle();
        TabLayout tabs = main.findViewById(com.torbeno.android.agm.lib.ui.R.id.base_id_appbar_tabs);
        StandInServer.waitFor(() -> tabs.getTabCount() == 21);
        assertEquals("Albums", tabs.getTabAt(1).getText().toString());
        assertEquals("Greeting card", title(products(main, "c1"), 1));
    }

    private static ListView products(android.support.v4.app.FragmentActivity a, String category) throws Exception {
        // Polls until a ProductListFragment for this category id is found, then looks it up again
        // to reach its list view.
        StandInServer.waitFor(() -> Browse.fragment(a, ProductListFragment.class, category) != null);
        PullToRefreshListView ptr = Browse.fragment(a, ProductListFragment.class, category).getView().findViewById(R.id.list);
        ListView list = ptr.getRefreshableView();
        // At least two rows are required, because callers read the title at index 1.
        StandInServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        return list;
    }

    private static String title(ListView list, int i) {
        // getView with no recycled view builds a new row, so this also works for rows that are not
        // on screen.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString();
    }
}
