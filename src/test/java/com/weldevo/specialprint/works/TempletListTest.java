/*
 * Opens product p6, taps make and lands on the templet style list, which has two styles. The test
 * moves to the second style and lays out that style's list. Tapping a templet row opens the wide
 * editor. Opening another templet's detail and tapping make starts the vertical editor with the
 * product id.
 */
package com.weldevo.specialprint.works;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.StandInServer;
import com.weldevo.specialprint.ui.activity.ProductDetailActivity;
import com.weldevo.specialprint.ui.activity.TempletDetailActivity;
import com.weldevo.specialprint.ui.activity.TempletListActivity;
import com.weldevo.specialprint.ui.activity.WorkMultiEditActivity;
import com.weldevo.specialprint.ui.activity.WorkMultiVerticalEditActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A product without a templet opens the templet styles; a templet opens the editor, directly or from its detail. */
@RunWith(RobolectricTestRunner.class)
public class TempletListTest {

    /**
     * Runs once before the class so product and templet data can be loaded.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * Logs in before each test, as the product and templet calls need a session.
     */
    @Before
    public void login() throws Exception {
        Works.login("13800000000");
    }

    @Test
    public void makeOpensStylesAndATempletOpensTheEditorForItsRatio() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("id", "p6");
        ProductDetailActivity product = Robolectric.buildActivity(ProductDetailActivity.class, i).setup().get();
        // The title view is polled until it has text, which shows the product details have loaded
        // before make is tapped.
        StandInServer.waitFor(() -> product.findViewById(R.id.product_title) != null
                && ((android.widget.TextView) product.findViewById(R.id.product_title)).length() > 0);
        product.findViewById(R.id.make).performClick();
        TempletListActivity list = Works.next(product, TempletListActivity.class);

        ViewPager pager = list.findViewById(R.id.viewpager);
        StandInServer.waitFor(() -> pager.getAdapter() != null);
        // The pager has two styles and the second is chosen, so the rows below come from that
        // style's list.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        ListView rows = ((PullToRefreshListView) Works.shown(list).getView().findViewById(R.id.list)).getRefreshableView();
        // measure(0, 0) passes unspecified specs. The explicit 720 by 4000 layout then gives the
        // list room to create the header row and the three templet rows.
        rows.measure(0, 0);
        rows.layout(0, 0, 720, 4000);
        // header first, then the Modern templets: Landscape (1.5), Folded (0.75), Album (1.0)
        rows.getChildAt(1).findViewById(R.id.root).performClick();
        Works.next(list, WorkMultiEditActivity.class);
        // Row 2, the Folded templet, is opened through its detail screen. Make there starts the
        // vertical editor and passes p6 on as productId.
        rows.getChildAt(2).findViewById(R.id.detail).performClick();
        TempletDetailActivity detail = Works.next(list, TempletDetailActivity.class);
        detail.findViewById(R.id.make).performClick();
        Intent editor = shadowOf(detail).getNextStartedActivity();
        assertEquals(WorkMultiVerticalEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("p6", editor.getStringExtra("productId"));
    }
}
