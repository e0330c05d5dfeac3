/*
 * Checks that images open in ImagePreviewActivity from four places: the product detail banner, a
 * topic product's banner, that product's template grid, and a group feed post. Each path ends in
 * preview, which builds the next started screen, asserts its pager's page count and waits until
 * the title text is set. The template preview must hide download. The feed preview presses
 * download, waits for the success toast, then reads the first MediaStore insert that Robolectric's
 * content resolver recorded to see where and with what MIME type the image was stored.
 */
package com.weldevo.specialprint.browse;

import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.StandInServer;
import com.weldevo.specialprint.account.Screens;
import com.weldevo.specialprint.ui.activity.GroupActivity;
import com.weldevo.specialprint.ui.activity.GroupFeedActivity;
import com.weldevo.specialprint.ui.activity.ImagePreviewActivity;
import com.weldevo.specialprint.ui.activity.MainActivity;
import com.weldevo.specialprint.ui.activity.TopicDetailActivity;
import com.weldevo.specialprint.ui.activity.TopicProductDetailActivity;
import com.weldevo.specialprint.ui.fragment.TopicProductDetailFragment;
import com.weldevo.specialprint.ui.fragment.TopicProductTempletFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Product, template, topic and feed images open full screen; a feed image is saved to storage. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // MediaStore decodes the saved file with ImageDecoder
public class ImagePreviewTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @After
    public void close() {
        Screens.closeAll(); // the main screen's delayed update check ends with the test
    }

    @Test
    public void imagesOpenFullScreenAndAFeedImageIsSaved() throws Exception {
        MainActivity main = Browse.openMain();
        com.weldevo.specialprint.ui.activity.ProductDetailActivity detail = Browse.productFromHome(main, 0, 0);
        ImagePreviewActivity product = tapBanner(detail.getWindow().getDecorView(), detail);
        // The product preview's title ends with the image count after a slash, two here, matching
        // the two pages the preview asserts.
        assertTrue(((TextView) product.findViewById(R.id.title)).getText().toString().endsWith("/2"));

        TopicDetailActivity topic = Browse.topicFromHome(main, 0);
        ListView subTopics = topic.findViewById(R.id.list);
        ((GridView) subTopics.getAdapter().getView(1, null, subTopics).findViewById(R.id.products)).performItemClick(null, 0, 0);
        TopicProductDetailActivity item = Browse.next(topic, TopicProductDetailActivity.class);
        // The topic product banner lives in the detail fragment's view, not the activity's, so
        // that view is passed as the search root.
        tapBanner(Browse.fragment(item, TopicProductDetailFragment.class).getView(), item);
        ((android.support.design.widget.TabLayout) item.findViewById(R.id.tabs)).getTabAt(1).select();
        Browse.idle();
        GridView grid = ((PullToRefreshGridView) Browse.fragment(item, TopicProductTempletFragment.class).getView().findViewById(R.id.grid)).getRefreshableView();
        // The grid fills only after the server answers with two templates. Item 1 is the second,
        // and its preview must also hold two images.
        StandInServer.waitFor(() -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 1, 1);
        ImagePreviewActivity templet = preview(item, 2);
        // The expected title is the image_preview_title format filled with the template name Plain
        // and the numbers 2 and 2.
        assertEquals(templet.getString(R.string.image_preview_title, "Plain", 2, 2), ((TextView) templet.findViewById(R.id.title)).getText().toString());
        // The template preview hides the download button; the feed preview below is where download
        // is pressed.
        assertEquals(View.GONE, templet.findViewById(R.id.download).getVisibility());

        ((ViewGroup) main.findViewById(com.torbeno.android.agm.lib.ui.R.id.base_id_nav_tabs)).getChildAt(3).performClick();
        Browse.idle();
        Browse.tap((RippleView) main.findViewById(R.id.circle));
        GroupActivity groups = Browse.next(main, GroupActivity.class);
        ListView groupList = ((PullToRefreshListView) groups.findViewById(R.id.list)).getRefreshableView();
        // The group list is empty until the server answers, so the wait requires an adapter with
        // at least one row before row 0 is built.
        StandInServer.waitFor(() -> groupList.getAdapter() != null && groupList.getAdapter().getCount() > 0);
        groupList.getAdapter().getView(0, null, groupList).findViewById(R.id.root).performClick();
        GroupFeedActivity feed = Browse.next(groups, GroupFeedActivity.class);
        ListView feeds = ((PullToRefreshListView) feed.findViewById(R.id.list)).getRefreshableView();
        StandInServer.waitFor(() -> feeds.getAdapter().getCount() == 3); // a header and two posts
        // Index 1 is the first post after the header, and its images area opens a preview of its
        // two photos.
        feeds.getAdapter().getView(1, null, feeds).findViewById(R.id.images).performClick();
        ImagePreviewActivity photos = preview(feed, 2);
        photos.findViewById(R.id.download).performClick();
        // The download only counts as done once the success toast shows. After that, the
        // resolver's insert list holds the save, and index 0 is taken as its insert.
        StandInServer.waitFor(() -> photos.getString(R.string.group_feed_image_download_success).equals(ShadowToast.getTextOfLatestToast()));
        ShadowContentResolver.InsertStatement saved = shadowOf(photos.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getUri());
        assertEquals("image/jpeg", saved.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
    }

    /** Taps the image of a banner page in the given detail view and returns the preview it opens. */
    private static ImagePreviewActivity tapBanner(View detail, android.app.Activity from) throws Exception {
        ViewPager banner = detail.findViewById(R.id.banner);
        // Banner pages exist only after the detail data arrives, so the wait comes before reading
        // child 0. Every caller expects two images in the preview.
        StandInServer.waitFor(() -> banner.getChildCount() > 0);
        banner.getChildAt(0).findViewById(R.id.image).performClick();
        return preview(from, 2);
    }

    /**
     * Builds the next activity started from the given screen as a preview. It asserts the pager
     * holds the given number of images and returns once the title is no longer empty.
     */
    private static ImagePreviewActivity preview(android.app.Activity from, int images) throws Exception {
        ImagePreviewActivity preview = Browse.next(from, ImagePreviewActivity.class);
        ViewPager pager = preview.findViewById(R.id.pager);
        assertEquals(images, pager.getAdapter().getCount());
        StandInServer.waitFor(() -> ((TextView) preview.findViewById(R.id.title)).getText().length() > 0);
        return preview;
    }
}
