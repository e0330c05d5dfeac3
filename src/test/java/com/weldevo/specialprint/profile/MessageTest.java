/*
 * Fills the notice list past one page, then checks paging, each notice's target screen and push
 * delivery. The app logs in through OuerFuture. The same user also logs in through a separate
 * cookie jar, and with raw posts it places 21 orders, each of which the server records as a
 * notice. From the my tab the message screen must show a page of 20, and one pull-up must load the
 * rest and stop further paging. Every row's title and the screen its tap starts are checked by
 * notice type, and the types seen must be exactly 1 to 5. The first notice is then delivered as a
 * push, and its notification must carry the notice's title and open the main screen.
 */
package com.weldevo.specialprint.profile;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeno.android.agm.lib.base.utils.UtilMD5;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.Gson;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.StandInServer;
import com.weldevo.specialprint.account.Screens;
import com.weldevo.specialprint.data.bean.base.Group;
import com.weldevo.specialprint.data.bean.base.Message;
import com.weldevo.specialprint.future.OuerFutureTest;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.ui.activity.GroupFeedActivity;
import com.weldevo.specialprint.ui.activity.MainActivity;
import com.weldevo.specialprint.ui.activity.MessageActivity;
import com.weldevo.specialprint.ui.activity.OrderDetailActivity;
import com.weldevo.specialprint.ui.activity.ProductCommentsActivity;
import com.weldevo.specialprint.ui.activity.WebActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The notices, paged, each opening its target, and a push notice opening the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @After
    public void close() {
        Screens.closeAll(); // the main screen's delayed update check ends with the test
    }

    @Test
    public void noticesOpenTheirTargetsAndAPushOpensMain() throws Exception {
        // The app's own session is the one the message screen uses to load the notices.
        OuerFutureTest.call(l -> OuerApplication.mOuerFuture.login(OuerFutureTest.phoneLogin("13800000000", "123456"), l));
        // This user places 21 orders (by a client of its own): the server tells each as a notice, so the
        // notices fill more than a page of 20.
        java.net.CookieManager jar = new java.net.CookieManager();
        // A separate jar keeps this raw session out of the app's cookies, so the app's login stays
        // untouched. The password is sent MD5-hashed.
        StandInServer.post(jar, "/login-check", "u=13800000000&p=" + UtilMD5.getStringMD5("123456"));
        // An empty work body is enough for the server to create a work whose id the orders can
        // use.
        String work = new JSONObject(StandInServer.post(jar, "/order/works/create", "{\"work\":{}}")).getJSONObject("data").getString("id");
        String address = new JSONObject(StandInServer.post(jar, "/account/address-edit", "address.consignee=Tester")).getJSONObject("data").getString("id");
        for (int i = 0; i < 21; i++) {
            // Each confirm of the same work yields a new order id, so the loop makes 21 distinct
            // orders.
            String order = new JSONObject(StandInServer.post(jar, "/order/works/confirm", "ids=" + work)).getJSONObject("data").getString("id");
            StandInServer.post(jar, "/order/checkout", "orderId=" + order + "&addressId=" + address);
        }

        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = ProfileTest.myTab();
        StandInServer.tap(main.findViewById(R.id.message));
        MessageActivity messages = ProfileTest.next(main, MessageActivity.class);
        PullToRefreshListView pull = messages.findViewById(R.id.list);
        ListView list = pull.getRefreshableView();
        // Waits for exactly one full page; a count other than 20 would keep polling until waitFor
        // gives up.
        StandInServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());
        // Calls the pull-up handler directly instead of simulating the gesture; Mode.BOTH is what
        // allows loading from the end.
        messages.onPullUpToRefresh(pull);
        StandInServer.waitFor(() -> list.getAdapter().getCount() > 20);
        // The second page brings a single item (21 minus 20), a short page, after which the list
        // may only refresh from the start.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getMode());
        ListAdapter a = list.getAdapter();

        Set<Integer> types = new HashSet<>();
        for (int i = 0; i < a.getCount(); i++) {
            Message m = (Message) a.getItem(i);
            // A null convertView makes the adapter build a fresh row for every index, with its own
            // click handling bound to that item.
            View row = a.getView(i, null, list);
            assertEquals(m.getTitle(), ((TextView) row.findViewById(R.id.title)).getText().toString());
            StandInServer.tap(row.findViewById(R.id.root));
            // Taking the next started intent also consumes it, so each pass sees only the screen
            // its own tap started.
            Intent open = shadowOf(messages).getNextStartedActivity();
            String cls = open.getComponent().getClassName();
            types.add(m.getType());
            // Type 1 opens a web page with the value as its URL, 2 opens order detail by id, 3 and
            // 4 open product comments (type extra 1 for 3 and 0 for 4), and any other type opens a
            // group feed whose group id is the value.
            switch (m.getType()) {
                case 1:
                    assertEquals(WebActivity.class.getName(), cls);
                    assertEquals(m.getValue(), open.getStringExtra("url"));
                    break;
                case 2:
                    assertEquals(OrderDetailActivity.class.getName(), cls);
                    assertEquals(m.getValue(), open.getStringExtra("id"));
                    break;
                case 3:
                case 4:
                    assertEquals(ProductCommentsActivity.class.getName(), cls);
                    assertEquals(m.getValue(), open.getStringExtra("id"));
                    assertEquals(m.getType() == 3 ? 1 : 0, open.getIntExtra("type", -1));
                    break;
                default:
                    assertEquals(GroupFeedActivity.class.getName(), cls);
                    assertEquals(m.getValue(), ((Group) open.getSerializableExtra("group")).getId());
            }
        }
        // Exact set equality, so a missing type or any type outside 1 to 5 fails.
        assertEquals(new HashSet<>(java.util.Arrays.asList(1, 2, 3, 4, 5)), types);

        // A push brings the first notice: the push service delivers it to the app, whose notification opens the main screen.
        MiPushMessage push = new MiPushMessage();
        // The push content is the first notice serialized with Gson, the same item the list shows
        // first.
        push.setContent(new Gson().toJson(a.getItem(0)));
        PushMessageHelper.deliver(app, push);
        // Idling runs the work the delivery posted to the main looper, including posting the
        // notification.
        ShadowLooper.idleMainLooper();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under id 0.
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals(((Message) a.getItem(0)).getTitle(), shadowOf(n).getContentTitle().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // Builds the main screen from the notification's intent to show it starts from it; @After
        // closes it again.
        Screens.open(MainActivity.class, open);
    }
}
