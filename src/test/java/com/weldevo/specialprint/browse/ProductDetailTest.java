/*
 * Checks the product detail screen. Opened from the first home category's first product, it shows
 * title, price, two banner images and two comments. Toggling the favourite is checked twice over:
 * by the toast, and by asking the server through OuerFuture until the product's collection flag
 * changes. make must start a different screen depending on the product: the editor for p1, order
 * confirmation with an id list for p5, the template list for p6. p5 and p6 open through link,
 * which resolves a specialprint VIEW uri with the package manager the way the system would.
 */
package com.weldevo.specialprint.browse;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.weldevo.specialprint.R;
import com.weldevo.specialprint.StandInServer;
import com.weldevo.specialprint.account.Screens;
import com.weldevo.specialprint.data.bean.base.Product;
import com.weldevo.specialprint.future.OuerFutureTest;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.ui.activity.MainActivity;
import com.weldevo.specialprint.ui.activity.OrderConfirmActivity;
import com.weldevo.specialprint.ui.activity.ProductDetailActivity;
import com.weldevo.specialprint.ui.activity.TempletListActivity;
import com.weldevo.specialprint.ui.activity.WorkMultiVerticalEditActivity;
import com.weldevo.specialprint.ui.views.looppager.LoopViewPager;
import com.weldevo.specialprint.ui.views.looppager.LoopViewPagerAdapter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Product detail shows images, price and top comments, (un)favourites on the server, and "make" goes by kind. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @After
    public void close() {
        Screens.closeAll(); // the main screen's delayed update check ends with the test
    }

    @Test
    public void detailShowsProductFavouritesOnServerAndMakesByKind() throws Exception {
        MainActivity main = Browse.openMain();
        ProductDetailActivity detail = Browse.productFromHome(main, 0, 0);
        TextView price = detail.findViewById(R.id.price);
        // The price text is only set once product data arrives, so it marks that loading is done.
        StandInServer.waitFor(() -> price.getText().length() > 0);
        assertEquals("Postcard", ((TextView) detail.findViewById(R.id.product_title)).getText().toString());
        assertEquals("9.90", price.getText().toString());
        // The banner must hold two real images; getRealCount is used because a looping pager's
        // plain count need not equal the image count.
        assertEquals(2, ((LoopViewPagerAdapter) ((LoopViewPager) detail.findViewById(R.id.banner)).getAdapter()).getRealCount());
        ListAdapter comments = ((android.widget.ListView) detail.findViewById(R.id.comments)).getAdapter();
        // Comments arrive separately from the product, so their count is waited for on its own.
        StandInServer.waitFor(() -> comments.getCount() == 2);
        assertEquals("Lovely card.", ((TextView) comments.getView(0, null, null).findViewById(R.id.content)).getText().toString());

        // The first click adds the favourite. The toast is awaited, and then the server is polled
        // through collected, so both the screen's message and the stored flag are checked.
        detail.findViewById(R.id.collection_root).performClick();
        StandInServer.waitFor(() -> detail.getString(R.string.product_detail_collectioned_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(detail.getString(R.string.product_detail_collectioned_success), ShadowToast.getTextOfLatestToast());
        StandInServer.waitFor(() -> collected("p1"));
        // A second click on the same view removes the favourite, and the server flag must turn
        // false.
        detail.findViewById(R.id.collection_root).performClick();
        StandInServer.waitFor(() -> detail.getString(R.string.product_detail_uncollection_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(detail.getString(R.string.product_detail_uncollection_success), ShadowToast.getTextOfLatestToast());
        StandInServer.waitFor(() -> !collected("p1"));

        assertEquals(WorkMultiVerticalEditActivity.class.getName(), make(detail).getComponent().getClassName());
        Intent order = make(link("p5"));
        assertEquals(OrderConfirmActivity.class.getName(), order.getComponent().getClassName());
        // The order screen takes a list of ids, here the single product p5.
        assertEquals(Collections.singletonList("p5"), order.getStringArrayListExtra("ids"));
        Intent templets = make(link("p6"));
        assertEquals(TempletListActivity.class.getName(), templets.getComponent().getClassName());
        assertEquals("p6", templets.getStringExtra("id"));
    }

    /** Opens a product by the VIEW link the manifest routes to the detail screen. */
    private static ProductDetailActivity link(String id) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("specialprint://product?id=" + id));
        // Finds the activity registered for the uri. The class is then set on the intent so
        // buildActivity delivers the same intent and data the system would.
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        view.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
        ProductDetailActivity detail = (ProductDetailActivity) Robolectric.buildActivity(
                Class.forName(ri.activityInfo.name).asSubclass(ProductDetailActivity.class), view).setup().get();
        TextView price = detail.findViewById(R.id.price);
        StandInServer.waitFor(() -> price.getText().length() > 0);
        return detail;
    }

    /**
     * Presses make on the detail screen and returns the next intent that screen started.
     */
    private static Intent make(ProductDetailActivity detail) throws Exception {
        detail.findViewById(R.id.make).performClick();
        return Browse.nextIntent(detail);
    }

    /**
     * Reads the product from the server through the app's own OuerFuture and returns isCollection
     * from the completed result. Any exception, including a NullPointerException when only
     * onException fired and slot 0 stayed null, is rethrown as an AssertionError.
     */
    private static boolean collected(String id) {
        try {
            return ((Product) OuerFutureTest.call(l -> OuerApplication.mOuerFuture.productDetail(id, l))[0].getAttach()).isCollection();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
