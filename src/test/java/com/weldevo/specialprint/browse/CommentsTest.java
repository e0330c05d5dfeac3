/*
 * Opens a product's comments from the home screen and a sub-topic's comments from a hot topic. On
 * each ProductCommentsActivity it sends an empty comment, a comment, a reply and another comment.
 * After each send it checks the toast, the list count and, through a direct comment fetch, what
 * the server stored. The list grows by one per accepted send, newest first.
 */
package com.weldevo.specialprint.browse;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.StandInServer;
import com.weldevo.specialprint.account.Screens;
import com.weldevo.specialprint.data.bean.base.PageResult;
import com.weldevo.specialprint.data.bean.base.ProductComment;
import com.weldevo.specialprint.future.OuerFutureTest;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.ui.activity.MainActivity;
import com.weldevo.specialprint.ui.activity.ProductCommentsActivity;
import com.weldevo.specialprint.ui.activity.ProductDetailActivity;
import com.weldevo.specialprint.ui.activity.TopicDetailActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Comments and replies on a product and on a sub-topic are listed and stored (a comment after a reply is plain); an empty one is refused. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @After
    public void close() {
        Screens.closeAll(); // the main screen's delayed update check ends with the test
    }

    @Test
    public void commentAndReplyOnProductAndSubTopic() throws Exception {
        MainActivity main = Browse.openMain();
        // Row 0, column 1 of the home categories is the product whose comments are fetched as p2
        // below.
        ProductDetailActivity detail = Browse.productFromHome(main, 0, 1);
        detail.findViewById(R.id.comment_tip).performClick();
        commentAndReply(Browse.next(detail, ProductCommentsActivity.class),
                l -> OuerApplication.mOuerFuture.productComments("p2", 0, 20, l));

        TopicDetailActivity topic = Browse.topicFromHome(main, 1);
        ListView subTopics = topic.findViewById(R.id.list);
        // The comment button of sub-topic row 1, paired with the stored comments of st3.
        subTopics.getAdapter().getView(1, null, subTopics).findViewById(R.id.comment).performClick();
        commentAndReply(Browse.next(topic, ProductCommentsActivity.class),
                l -> OuerApplication.mOuerFuture.subTopicComments("st3", 0, 20, l));
    }

    /**
     * stored fetches the first page (page 0, size 20) of the same comments straight from the
     * server, newest first, for comparison with the screen.
     */
    private static void commentAndReply(ProductCommentsActivity screen, Function<com.weldevo.specialprint.future.base.OuerFutureListener, ?> stored) throws Exception {
        EditText content = screen.findViewById(R.id.content);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list)).getRefreshableView();
        // Counts are compared against this server-side starting size, so the test holds whatever
        // comments are already seeded.
        int before = comments(stored).size();
        screen.findViewById(R.id.send).performClick();
        assertEquals(screen.getString(R.string.product_comment_content_empty), ShadowToast.getTextOfLatestToast());
        // An empty comment is refused before any request: the toast is shown and the server's
        // count is unchanged.
        assertEquals(before, comments(stored).size());

        content.setText("Looks great");
        // Idling between sends lets click debouncing re-enable the send button.
        Browse.idle();
        screen.findViewById(R.id.send).performClick();
        StandInServer.waitFor(() -> list.getAdapter().getCount() == before + 1);
        assertEquals(screen.getString(R.string.product_comment_add_success), ShadowToast.getTextOfLatestToast());

        // Selecting item 0, the newest comment ("Looks great"), makes the next send a reply to it.
        list.performItemClick(null, 0, 0);
        content.setText("Thanks");
        Browse.idle();
        screen.findViewById(R.id.send).performClick();
        StandInServer.waitFor(() -> list.getAdapter().getCount() == before + 2);
        // The reply row is built from the reply template with the user's name, Tester, and the
        // reply text.
        assertEquals(screen.getString(R.string.product_comment_reply_text, "Tester", "Thanks"),
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.content)).getText().toString());
        List<ProductComment> onServer = comments(stored);
        assertEquals("Thanks", onServer.get(0).getContent());
        // The stored reply points to the comment just below it, the one it answered.
        assertEquals(onServer.get(1).getId(), onServer.get(0).getToComment().getId());

        content.setText("And another");
        Browse.idle();
        screen.findViewById(R.id.send).performClick();
        StandInServer.waitFor(() -> list.getAdapter().getCount() == before + 3);
        assertEquals(screen.getString(R.string.product_comment_add_success), ShadowToast.getTextOfLatestToast());
        // After a reply, the next send is a plain comment again, so the newest stored comment has
        // no target comment.
        assertNull(comments(stored).get(0).getToComment());
    }

    @SuppressWarnings("unchecked")
    private static List<ProductComment> comments(Function<com.weldevo.specialprint.future.base.OuerFutureListener, ?> call) throws Exception {
        // The call returns its results; the first result's attachment is the page of comments.
        AgnettyResult r = OuerFutureTest.call(call)[0];
        return ((PageResult<ProductComment>) r.getAttach()).getList();
    }
}
