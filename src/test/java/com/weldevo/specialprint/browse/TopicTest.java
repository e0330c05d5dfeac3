/*
 * Checks a hot topic opened from the home tab. TopicDetailActivity lists three rows, the second
 * titled Beach cards. A like raises that row's count at once and is then found stored on the
 * server. A product in that row opens TopicProductDetailActivity with two tabs: the detail tab
 * must show price 9.90, the template tab two templates. make must start the editor with productId
 * p1. subTopic fetches the topic through OuerFuture so waits can poll the server's copy.
 */
package com.weldevo.specialprint.browse;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.StandInServer;
import com.weldevo.specialprint.account.Screens;
import com.weldevo.specialprint.data.bean.base.SubTopic;
import com.weldevo.specialprint.data.bean.base.Topic;
import com.weldevo.specialprint.future.OuerFutureTest;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.ui.activity.MainActivity;
import com.weldevo.specialprint.ui.activity.TopicDetailActivity;
import com.weldevo.specialprint.ui.activity.TopicProductDetailActivity;
import com.weldevo.specialprint.ui.activity.WorkMultiVerticalEditActivity;
import com.weldevo.specialprint.ui.fragment.TopicProductDetailFragment;
import com.weldevo.specialprint.ui.fragment.TopicProductTempletFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** A hot topic shows its sub-topics, a like is stored, a sub-topic's product opens with its two tabs and makes. */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @After
    public void close() {
        Screens.closeAll(); // the main screen's delayed update check ends with the test
    }

    @Test
    public void topicShowsSubTopicsLikesAndOpensProductToMake() throws Exception {
        MainActivity main = Browse.openMain();
        TopicDetailActivity topic = Browse.topicFromHome(main, 0);
        ListView list = topic.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Summer prints", ((TextView) topic.findViewById(R.id.topic_title)).getText().toString());
        // getView builds row 1 fresh. The server check below pairs it with sub-topic 0 of topic
        // t1.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Beach cards", ((TextView) row.findViewById(R.id.title)).getText().toString());

        TextView like = row.findViewById(R.id.like);
        assertEquals("3", like.getText().toString());
        // The count goes from 3 to 4 on the click itself, before any server answer. The server
        // copy is then polled for both the like flag and the count of 4.
        like.performClick();
        assertEquals("4", like.getText().toString());
        StandInServer.waitFor(() -> subTopic("t1", 0).isLike() && subTopic("t1", 0).getLikeNum() == 4);

        GridView products = row.findViewById(R.id.products);
        // A null view is enough for performItemClick to run the grid's item listener for product
        // 0.
        products.performItemClick(null, 0, 0);
        TopicProductDetailActivity product = Browse.next(topic, TopicProductDetailActivity.class);
        TabLayout tabs = product.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        TextView price = Browse.fragment(product, TopicProductDetailFragment.class).getView().findViewById(R.id.price);
        StandInServer.waitFor(() -> "9.90".equals(price.getText().toString()));
        // Idling after the tab is selected lets the template fragment attach before it is looked
        // up.
        tabs.getTabAt(1).select();
        Browse.idle();
        PullToRefreshGridView grid = Browse.fragment(product, TopicProductTempletFragment.class).getView().findViewById(R.id.grid);
        StandInServer.waitFor(() -> grid.getRefreshableView().getAdapter().getCount() == 2);

        product.findViewById(R.id.make).performClick();
        Intent make = Browse.nextIntent(product);
        assertEquals(WorkMultiVerticalEditActivity.class.getName(), make.getComponent().getClassName());
        assertEquals("p1", make.getStringExtra("productId"));
    }

    /**
     * Fetches the topic by id through OuerFuture and returns sub-topic i from the server's answer.
     * Any exception, such as a null result when only onException fired, is rethrown as an
     * AssertionError.
     */
    private static SubTopic subTopic(String topic, int i) {
        try {
            return ((Topic) OuerFutureTest.call(l -> OuerApplication.mOuerFuture.topicDetail(topic, l))[0].getAttach()).getSubTopics().get(i);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
