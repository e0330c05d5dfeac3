/*
 * Favourites a product from the home screen, then opens the my tab's favourites list and checks it
 * shows that product. It then unfavourites the product from a detail screen opened off the list
 * and waits until both the server and the list are empty. Finally it favourites the product again
 * through the API and sends the add broadcast, so the list refreshes back to one row.
 */
package com.weldevo.specialprint.browse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbeno.android.agm.lib.base.utils.UtilMD5;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.StandInServer;
import com.weldevo.specialprint.account.Screens;
import com.weldevo.specialprint.future.OuerFutureTest;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.activity.CollectionManagerActivity;
import com.weldevo.specialprint.ui.activity.MainActivity;
import com.weldevo.specialprint.ui.activity.ProductDetailActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The my tab's favourites list shows the products favourited on the server and follows an unfavourite and a favourite again. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @After
    public void close() {
        Screens.closeAll(); // the main screen's delayed update check ends with the test
    }

    @Test
    public void myFavouritesListTheFavouritedProducts() throws Exception {
        MainActivity main = Browse.openMain();
        // Row 1, column 0 opens the product titled Photo album, referred to as p3 when it is
        // favourited again below.
        ProductDetailActivity album = Browse.productFromHome(main, 1, 0);
        // A filled price shows the detail has loaded, so the favourite tap acts on a loaded
        // product.
        StandInServer.waitFor(() -> ((TextView) album.findViewById(R.id.price)).getText().length() > 0);
        album.findViewById(R.id.collection_root).performClick();

        ((ViewGroup) main.findViewById(com.torbeno.android.agm.lib.ui.R.id.base_id_nav_tabs)).getChildAt(3).performClick();
        Browse.idle();
        // The collection row is a RippleView; Browse.tap draws its ripple to the end, which fires
        // the row's listener.
        Browse.tap((RippleView) main.findViewById(R.id.collection));
        CollectionManagerActivity favourites = Browse.next(main, CollectionManagerActivity.class);
        ListView list = ((PullToRefreshListView) favourites.findViewById(R.id.list)).getRefreshableView();
        StandInServer.waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Photo album", ((TextView) row.findViewById(R.id.title)).getText().toString());

        // Tapping the row's root opens the product's detail screen again from the list.
        row.findViewById(R.id.root).performClick();
        ProductDetailActivity again = Browse.next(favourites, ProductDetailActivity.class);
        StandInServer.waitFor(() -> ((TextView) again.findViewById(R.id.price)).getText().length() > 0);
        again.findViewById(R.id.collection_root).performClick();
        // The screen's refresh on the unfavourite broadcast races the unfavourite request: wait,
        // without running the main looper that delivers the broadcast, until the server has it.
        java.net.CookieManager jar = new java.net.CookieManager();
        // A separate cookie jar logs in as the same user over HTTP, with the password sent as its
        // MD5 hash. Polling therefore uses its own session and touches neither the app's cookies
        // nor the main looper.
        StandInServer.post(jar, "/login-check", "u=13800000000&p=" + UtilMD5.getStringMD5("123456"));
        // Polls every 20 ms, for at most 30 seconds, until the collections response no longer
        // mentions the title.
        for (long end = System.currentTimeMillis() + 30000; StandInServer.post(jar, "/fav/product-collections",
                "page=0&size=20").contains("Photo album"); Thread.sleep(20)) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
        }
        View empty = favourites.findViewById(com.torbeno.android.agm.lib.ui.R.id.base_id_empty);
        // Once the server no longer holds the product, the list's refresh must end empty with the
        // empty view shown.
        StandInServer.waitFor(() -> list.getAdapter().getCount() == 0 && empty.getVisibility() == View.VISIBLE);

        // favourited again: on the server, then the refresh a detail screen's favourite asks for
        OuerFutureTest.call(l -> OuerApplication.mOuerFuture.productCollection("p3", true, l));
        // The favourite was added through the API, not a screen, so the list reloads only because
        // of this broadcast.
        OuerDispatcher.sendProductAddCollectionBroadcast(favourites);
        StandInServer.waitFor(() -> list.getAdapter().getCount() == 1 && empty.getVisibility() == View.GONE);
    }
}
