package com.weldevo.specialprint.works;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.StandInServer;
import com.weldevo.specialprint.account.Screens;
import com.weldevo.specialprint.order.Shop;
import com.weldevo.specialprint.data.bean.base.Order;
import com.weldevo.specialprint.data.bean.base.PageResult;
import com.weldevo.specialprint.data.bean.base.SimpleWork;
import com.weldevo.specialprint.future.OuerFutureTest;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.ui.activity.MainActivity;
import com.weldevo.specialprint.ui.activity.OrderConfirmActivity;
import com.weldevo.specialprint.ui.activity.WorkMultiVerticalEditActivity;
import com.weldevo.specialprint.ui.fragment.WorkBuyFragment;
import com.weldevo.specialprint.ui.fragment.WorkUnbuyFragment;

import org.junit.Before;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The works tab lists drafts and bought works; copy, edit, order, share, delete, delivery info. */
@RunWith(RobolectricTestRunner.class)
public class WorksListTest {

    /**
     * Starts once for the whole class, so the server is already up when the first login runs.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @After
    public void close() {
        Screens.closeAll(); // the main screen's delayed update check ends with the test
    }

    @Before
    public void login() throws Exception {
        // Works.login first resets the broadcast manager and ButterKnife click state left by
        // earlier tests in this JVM, then logs in. Every request after it runs in that user's
        // session.
        Works.login("13900000000");
    }

    /**
     * Reads page 0, up to 20 works, straight from the server; bought picks the bought list, false
     * the drafts. The names come back in the server's order, which the assertions below rely on.
     */
    static List<String> names(boolean bought) throws Exception {
        @SuppressWarnings("unchecked")
        PageResult<SimpleWork> page = (PageResult<SimpleWork>) OuerFutureTest.call(
                l -> OuerApplication.mOuerFuture.workList(bought, 0, 20, l))[0].getAttach();
        List<String> out = new ArrayList<>();
        for (SimpleWork w : page.getList()) out.add(w.getName());
        return out;
    }

    /**
     * The raw Class cast is needed because Works.fragment takes a Class of a Fragment subtype. The
     * list is laid out again on every poll, since a ListView only creates its rows during layout,
     * and the wait ends once exactly count rows exist.
     */
    static ListView rows(MainActivity main, Class<?> tab, int count) throws Exception {
        ListView list = ((PullToRefreshListView) Works.fragment(main, (Class) tab).getView().findViewById(R.id.list)).getRefreshableView();
        StandInServer.waitFor(() -> {
            Works.layout(list);
            return list.getChildCount() == count;
        });
        return list;
    }

    @Test
    public void draftsAndBoughtWorks() throws Exception {
        // The order and the move to SHIPPED happen before the screen opens, so Holiday is on the
        // bought tab with delivery info, and Birthday is the only draft.
        String bought = Works.saveWork("Holiday", "p1", "tp1", "tpp1");
        Order order = Shop.placed(bought, Shop.address("Receiver").getId());
        Shop.move(order.getId(), "SHIPPED");
        String draft = Works.saveWork("Birthday", "p1", "tp1", "tpp1");

        MainActivity main = Screens.open(MainActivity.class);
        ((ViewGroup) main.findViewById(com.torbeno.android.agm.lib.ui.R.id.base_id_nav_tabs)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        ListView drafts = rows(main, WorkUnbuyFragment.class, 1);
        View row = drafts.getChildAt(0);
        assertEquals("Birthday", ((TextView) row.findViewById(R.id.name)).getText().toString());

        row.findViewById(R.id.edit).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(WorkMultiVerticalEditActivity.class.getName(), edit.getComponent().getClassName());
        // The edit tap passes the draft's id as the "id" extra.
        assertEquals(draft, edit.getStringExtra("id"));
        row.findViewById(R.id.buy).performClick();
        Intent buy = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), buy.getComponent().getClassName());
        // Ordering a single draft passes a one-element list of ids.
        assertEquals(Collections.singletonList(draft), buy.getSerializableExtra("ids"));

        row.findViewById(R.id.share).performClick();
        PopupWindow share = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.share_id_wechat).performClick();
        // The platform's share result arrives later on the main thread, so the success toast has
        // to be waited for rather than read right away.
        StandInServer.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        row.findViewById(R.id.copy).performClick();
        // Copy asks for the new name in a dialog. Afterwards the copy is listed first, giving
        // ["Birthday 2", "Birthday"].
        Works.answer("Birthday 2");
        drafts = rows(main, WorkUnbuyFragment.class, 2);
        assertEquals(Arrays.asList("Birthday 2", "Birthday"), names(false));

        // Row 0 is now the copy, so choosing it and confirming the delete in the dialog's right
        // button leaves only the original.
        drafts.getChildAt(0).findViewById(R.id.choice).performClick();
        Works.fragment(main, WorkUnbuyFragment.class).getView().findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.base_id_dialog_right).performClick();
        rows(main, WorkUnbuyFragment.class, 1);
        assertEquals(Collections.singletonList("Birthday"), names(false));

        // bought: delivery info of the shipped order, then order it again
        ((android.support.v4.view.ViewPager) main.findViewById(com.torbeno.android.agm.lib.ui.R.id.base_id_content_viewpager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // Holiday is the bought tab's only row, because it was ordered.
        row = rows(main, WorkBuyFragment.class, 1).getChildAt(0);
        assertEquals("Holiday", ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.findViewById(R.id.status).performClick();
        String no = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.order_no)).getText().toString();
        // The shown tracking number starts with "SF" and ends with the order id minus its first
        // character; an id "o42" must give a number ending in "42".
        assertTrue(no.startsWith("SF") && no.endsWith(order.getId().substring(1)));
        row.findViewById(R.id.buy).performClick();
        // Buying a bought work again sends just that work's id.
        assertEquals(Collections.singletonList(bought), shadowOf(main).getNextStartedActivity().getSerializableExtra("ids"));
    }
}
