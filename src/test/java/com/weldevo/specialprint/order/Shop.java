package com.weldevo.specialprint.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.torbeno.android.agm.lib.base.future.core.AgnettyManager;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.StandInServer;
import com.weldevo.specialprint.data.bean.base.Address;
import com.weldevo.specialprint.data.bean.base.Order;
import com.weldevo.specialprint.future.OuerFutureTest;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the order tests: log in, make works, addresses and orders, open screens, tap
 * rows, ripples and title-bar actions.
 */
public final class Shop {

    private Shop() {
    }

    static void login(String phone) throws Exception {
        OuerApplication.mOuerFuture.clearCookie();
        OuerFutureTest.call(l -> OuerApplication.mOuerFuture.login(OuerFutureTest.phoneLogin(phone, "123456"), l));
    }

    /** One API call through the app's OuerFuture; fails on an error answer. */
    @SuppressWarnings("unchecked")
    static <T> T call(Function<OuerFutureListener, ?> call) throws Exception {
        AgnettyResult[] r = OuerFutureTest.call(call);
        assertNull(r[1] == null ? null : r[1].getException().getMessage(), r[1]);
        return (T) r[0].getAttach();
    }

    /** A raw POST to the stand-in server under the app's session; answers the data. */
    static Object post(String path, String type, String body) throws Exception {
        URI uri = URI.create(StandInServer.url() + path);
        HttpURLConnection c = (HttpURLConnection) uri.toURL().openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        Map<String, List<String>> cookies = AgnettyManager.getInstance(RuntimeEnvironment.getApplication())
                .getCookieManager().get(uri, new HashMap<String, List<String>>());
        for (Map.Entry<String, List<String>> e : cookies.entrySet()) {
            c.setRequestProperty(e.getKey(), String.join("; ", e.getValue()));
        }
        c.getOutputStream().write(body.getBytes("UTF-8"));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).get("data");
    }

    /**
     * A saved work of the logged-in user, posted as the editor saves one: OuerFuture.workCreate
     * can't yet encode a Work (Gson meets WorkPage's Bitmap).
     */
    static String work() throws Exception {
        return ((JSONObject) post("/order/works/create", "application/json",
                "{\"work\":{\"productId\":\"p1\",\"templateId\":\"tp1\",\"complete\":true}}")).getString("id");
    }

    /** The payment service tells the shop's server that the order is paid (test code alone pays). */
    static void paid(String orderId) throws Exception {
        post("/_pingpp/webhook", "application/json", "{\"type\":\"charge.succeeded\",\"data\":{\"object\":"
                + "{\"paid\":true,\"metadata\":{\"orderId\":\"" + orderId + "\"}}}}");
    }

    /** The order is paid, then the shop moves it on (shipping has no app screen). */
    public static void move(String orderId, String status) throws Exception {
        paid(orderId);
        post("/_debug/order-status", "application/x-www-form-urlencoded", "id=" + orderId + "&status=" + status);
    }

    /** An order for the work, confirmed and placed to the address as the confirm screen does. */
    public static Order placed(String work, String addressId) throws Exception {
        Order o = call(l -> OuerApplication.mOuerFuture.orderConfirmDetail(Collections.singletonList(work), true, l));
        return call(l -> OuerApplication.mOuerFuture.orderConfirmCommit(o.getId(), addressId, "", "", l));
    }

    public static Address address(String consignee) throws Exception {
        Address a = new Address();
        a.setConsignee(consignee);
        a.setPhoneNumber("13712345678");
        a.setRegionId("110101");
        a.setAddressLine1("1 Long Street");
        return call(l -> OuerApplication.mOuerFuture.editAddress(a, l));
    }

    /** The stored order's status, or null once it is deleted. */
    static String status(String id) {
        try {
            AgnettyResult[] r = OuerFutureTest.call(l -> OuerApplication.mOuerFuture.orderDetail(id, l));
            return r[0] == null ? null : ((Order) r[0].getAttach()).getStatus();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static List<Address> addresses() throws Exception {
        return call(l -> OuerApplication.mOuerFuture.getAddressList(l));
    }

    static <A extends Activity> A open(Class<A> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the screen the activity started last, which must be of the given class. */
    static <A extends Activity> A next(Activity from, Class<A> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    /** The adapter's row showing the text (built by the adapter itself), or null. */
    static View row(ListAdapter adapter, String text) {
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, null);
            if (shows(row, text)) {
                return row;
            }
        }
        return null;
    }

    static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A tap; idling lets ButterKnife's one-tap-at-a-time guard open again. A row built off screen
     * holds that reopening until it is attached, which never comes, so the guard is reopened here.
     */
    static void click(View v) throws Exception {
        v.performClick();
        ShadowLooper.idleMainLooper();
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** A finished ripple, as after a tap (the ripple ends in drawing, which tests don't run). */
    static void ripple(View v) throws Exception {
        Field f = RippleView.class.getDeclaredField("onCompletionListener");
        f.setAccessible(true);
        ((RippleView.OnRippleCompleteListener) f.get(v)).onComplete((RippleView) v);
    }

    /** Taps the title bar's text action, once the screen has shown it. */
    static void menu(Activity a) throws Exception {
        Toolbar bar = a.findViewById(R.id.base_id_toolbar);
        StandInServer.waitFor(() -> bar.getMenu().size() > 0 && bar.getMenu().getItem(0).isVisible());
        bar.getMenu().performIdentifierAction(0, 0);
    }
}
