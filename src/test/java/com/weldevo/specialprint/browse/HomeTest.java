/*
 * Drives the home tab under Robolectric against StandInServer, which starts once for the class
 * before the test runs. The test opens the main screen and waits until the banner pager holds
 * three laid-out pages. It taps each page's image and keys the started intents by target class, so
 * the checks hold whatever order the pages come in. It then checks the hot-topic and category
 * lists: twenty items at first, a twenty-first after scrolling to the end, rows as wide as the
 * list, and the ids carried by the intents their taps start. After the test, Screens.closeAll
 * closes what was opened.
 */
package com.weldevo.specialprint.browse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.weldevo.specialprint.R;
import com.weldevo.specialprint.StandInServer;
import com.weldevo.specialprint.account.Screens;
import com.weldevo.specialprint.ui.activity.MainActivity;
import com.weldevo.specialprint.ui.activity.ProductCategoryActivity;
import com.weldevo.specialprint.ui.activity.ProductDetailActivity;
import com.weldevo.specialprint.ui.activity.TopicDetailActivity;
import com.weldevo.specialprint.ui.activity.WebActivity;
import com.weldevo.specialprint.ui.fragment.HomeFragment;
import com.weldevo.specialprint.ui.fragment.HomeHotTopicFragment;
import com.weldevo.specialprint.ui.fragment.HomeProductCategoryFragment;
import com.weldevo.specialprint.ui.views.looppager.LoopViewPager;
import com.weldevo.specialprint.ui.views.looppager.LoopViewPagerAdapter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab shows the server's banners, hot topics and categories, pages them, and opens their targets. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @After
    public void close() {
        Screens.closeAll(); // the main screen's delayed update check ends with the test
    }

    @Test
    public void homeShowsBannersTopicsAndCategoriesPagesThemAndOpensTargets() throws Exception {
        MainActivity main = Browse.openMain();
        HomeFragment home = Browse.fragment(main, HomeFragment.class);
        LoopViewPager banner = home.getView().findViewById(R.id.banner);
        // The pager's adapter is only a LoopViewPagerAdapter with three real pages once the server
        // has answered. The child count must also be three so the page views exist before they are
        // read by index below.
        StandInServer.waitFor(() -> banner.getAdapter() instanceof LoopViewPagerAdapter
                && ((LoopViewPagerAdapter) banner.getAdapter()).getRealCount() == 3 && banner.getChildCount() == 3);
        // Keyed by the started activity's class name, so the checks do not depend on which pager
        // child shows which banner. If two banners opened the same screen, only the last intent
        // would remain.
        Map<String, Intent> opened = new HashMap<>();
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).findViewById(R.id.image).performClick();
            // Each click starts exactly one activity, so the next started intent belongs to the
            // page just tapped.
            Intent intent = shadowOf(main).getNextStartedActivity();
            opened.put(intent.getComponent().getClassName(), intent);
        }
        assertEquals("p1", opened.get(ProductDetailActivity.class.getName()).getStringExtra("id"));
        assertEquals("t1", opened.get(TopicDetailActivity.class.getName()).getStringExtra("id"));
        assertTrue(opened.get(WebActivity.class.getName()).getStringExtra("url").endsWith("/h5/bridge"));

        RecyclerView topics = Browse.recycler(Browse.fragment(main, HomeHotTopicFragment.class));
        // The first page of the list is twenty items. Scrolling to the last one, position 19, must
        // make the list fetch and append more, which the wait for 21 items confirms.
        assertEquals(20, Browse.waitItems(topics, 20).getItemCount());
        topics.scrollToPosition(19);
        Browse.waitItems(topics, 21);
        // Checks that a hot-topic row fills the full width of the list.
        assertEquals(topics.getWidth(), topics.getChildAt(0).getWidth()); // rows fill the width
        // Item 1 is the second topic, and its tap must carry id t2.
        Browse.item(topics, 1).findViewById(R.id.image).performClick();
        assertEquals("t2", Browse.nextIntent(main).getStringExtra("id"));

        RecyclerView cats = Browse.recycler(Browse.fragment(main, HomeProductCategoryFragment.class));
        assertEquals(20, Browse.waitItems(cats, 20).getItemCount());
        cats.scrollToPosition(19);
        Browse.waitItems(cats, 21);
        // Position 1 is scrolled back into view and the looper idled, because
        // findViewHolderForAdapterPosition returns null for an item that is not laid out.
        cats.scrollToPosition(1);
        Browse.idle();
        View row = cats.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(cats.getWidth(), row.getWidth());
        Browse.touch(row.findViewById(R.id.more));
        Intent more = Browse.nextIntent(main);
        assertEquals(ProductCategoryActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("c2", more.getStringExtra("id"));
        // The row's product view wraps a strip whose children are product tiles. Tile index 1 is
        // the one expected to open p4.
        ViewGroup products = (ViewGroup) ((ViewGroup) row.findViewById(R.id.product)).getChildAt(0);
        products.getChildAt(1).performClick();
        assertEquals("p4", Browse.nextIntent(main).getStringExtra("id"));
    }
}
