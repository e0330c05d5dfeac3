/*
 * Drives the banner's web page and the hybrid screens it opens under Robolectric, against the
 * local test server that is started once for the class. bridgeBanner logs in, opens the main
 * screen and taps banners until one starts a WebActivity whose url ends in /h5/bridge. From there,
 * link, web, page and toPage act on the web view of that screen and of the screens it opens. Links
 * and bridge messages are passed straight to the web view client's shouldOverrideUrlLoading, so no
 * script runs. What the bridge sends back is read from the last url loaded into the web view.
 */
package com.weldevo.specialprint.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.StandInServer;
import com.weldevo.specialprint.account.Screens;
import com.weldevo.specialprint.future.OuerFutureTest;
import com.weldevo.specialprint.hybrid.ui.MsgDialog;
import com.weldevo.specialprint.hybrid.ui.WebFullActivity;
import com.weldevo.specialprint.hybrid.ui.WebSystemActivity;
import com.weldevo.specialprint.hybrid.ui.WebTabActivity;
import com.weldevo.specialprint.hybrid.ui.WebTopActivity;
import com.weldevo.specialprint.profile.ProfileTest;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.ui.activity.AboutActivity;
import com.weldevo.specialprint.ui.activity.MainActivity;
import com.weldevo.specialprint.ui.activity.ProductDetailActivity;
import com.weldevo.specialprint.ui.activity.WebActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page of a banner (WebActivity), and the hybrid screens its links open, running the page's bridge calls. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    /**
     * Ids of the base UI library's loading and retry views. Both tests check whether these views
     * are visible.
     */
    private static final int LOADING = com.torbeno.android.agm.lib.ui.R.id.base_id_loading;
    private static final int RETRY = com.torbeno.android.agm.lib.ui.R.id.base_id_retry;

    /**
     * Runs once before any test in the class, so the login and page loads below have a server to
     * reach.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * Runs after each test, so screens one test opened are closed before the next test starts.
     */
    @After
    public void close() {
        Screens.closeAll(); // the main screen's delayed update check ends with the test
    }

    /** Main screen, home tab: the banner that links the bridge page is tapped. */
    static WebActivity bridgeBanner() throws Exception {
        // Logs in by phone through the app's future before the main screen is built.
        OuerFutureTest.call(l -> OuerApplication.mOuerFuture.login(OuerFutureTest.phoneLogin("13800000000", "123456"), l));
        MainActivity main = Screens.open(MainActivity.class);
        ViewPager banners = main.findViewById(R.id.banner);
        // The banner adapter is polled until it exists. Calling instantiateItem on a null adapter
        // would throw.
        StandInServer.waitFor(() -> banners.getAdapter() != null);
        // The loop has no upper bound. It ends only when a tapped banner's started intent carries
        // a url ending in /h5/bridge.
        for (int i = 0; ; i++) {
            ((View) banners.getAdapter().instantiateItem(banners, i)).findViewById(R.id.image).performClick();
            Intent next = shadowOf(main).peekNextStartedActivity();
            // String.valueOf turns a missing url extra into the text "null", so endsWith never
            // runs on null.
            if (String.valueOf(next.getStringExtra("url")).endsWith("/h5/bridge")) {
                // The matching intent was only peeked, so it is still queued for ProfileTest.next
                // to build the screen from.
                return ProfileTest.next(main, WebActivity.class);
            }
            // Consumes the intent of a non-matching banner, so the next peek sees what the
            // following tap started.
            shadowOf(main).getNextStartedActivity();
        }
    }

    /** A link tapped in the page: the web view asks its client before loading it. */
    static <T extends Activity> T link(Activity from, WebView web, String href, Class<T> opens) {
        String url = Uri.parse(shadowOf(web).getLastLoadedUrl()).buildUpon().encodedPath("").encodedQuery(null).build() + href;
        // A true result means the client handled the link by starting a screen instead of letting
        // the web view load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        T next = ProfileTest.next(from, opens);
        // The opened screen must receive exactly the url that was built above.
        assertEquals(url, next.getIntent().getStringExtra("url"));
        return next;
    }

    /**
     * Unchecked cast: the target type at the call site decides whether a WebView or a
     * BridgeWebView is expected. The web view is taken as the first child of R.id.root, and a
     * mismatched type throws ClassCastException where the result is assigned.
     */
    static <T extends WebView> T web(Activity a) {
        return (T) ((ViewGroup) a.findViewById(R.id.root)).getChildAt(0);
    }

    /** The page's script calls a native handler: the bridge's iframe asks for yy://return/_fetchQueue/[message]. */
    static void page(BridgeWebView web, String handler, Object data, String callbackId) throws Exception {
        // data is sent as its toString, so a JSONObject goes as its JSON text and a plain string
        // goes as it is. callbackId is added only when an answer is wanted.
        JSONObject m = new JSONObject().put("handlerName", handler).put("data", data.toString());
        if (callbackId != null) m.put("callbackId", callbackId);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + Uri.encode(new JSONArray().put(m).toString()));
    }

    /** What the bridge last handed the page (a call of its handler or an answer). */
    static String toPage(WebView web) {
        // Decoded so callers can search it as plain text for handler names, handler data and
        // callback ids.
        return Uri.decode(shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void bannerPageShowsWithTitleAndItsLinksOpenTheHybridScreensRetryingAFailedPage() throws Exception {
        WebActivity web = bridgeBanner();
        WebView view = web(web);
        // The page loads the url the banner passed in the intent.
        assertEquals(web.getIntent().getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
        // A title reported through the chrome client becomes the activity's title.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "Bridge");
        assertEquals("Bridge", web.getTitle().toString());

        // opts=0 opens the full screen and opts=1 opens the system screen. Each loads the url it
        // was given in its own web view.
        for (Activity screen : new Activity[] {link(web, view, "/h5/bridge?opts=0", WebFullActivity.class),
                link(web, view, "/h5/bridge?opts=1", WebSystemActivity.class)}) {
            assertEquals(screen.getIntent().getStringExtra("url"), shadowOf((WebView) web(screen)).getLastLoadedUrl());
        }
        WebTopActivity top = link(web, view, "/h5/bridge?opts=2&params=Bridge", WebTopActivity.class);
        // Its page fails to load: the retry view shows, and a tap loads the page again in a new web view.
        WebView failed = web(top);
        // The load error is reported before progress reaches 100. Only then is the retry view
        // checked.
        shadowOf(failed).getWebViewClient().onReceivedError(failed, WebViewClient.ERROR_CONNECT, "refused", shadowOf(failed).getLastLoadedUrl());
        shadowOf(failed).getWebChromeClient().onProgressChanged(failed, 100);
        assertEquals(View.VISIBLE, top.findViewById(RETRY).getVisibility());
        // Tapping retry shows the loading view again. It reloads the same url in a new web view
        // instead of the failed one.
        top.findViewById(RETRY).performClick();
        assertEquals(View.VISIBLE, top.findViewById(LOADING).getVisibility());
        assertEquals(top.getIntent().getStringExtra("url"), shadowOf((WebView) web(top)).getLastLoadedUrl());
        assertTrue(web(top) != failed);

        // The tab screen's params are a JSON object with a title and one tab (title "Full", url
        // with opts=0).
        String tabs = new JSONObject().put("title", "Bridge tabs").put("tabs", new JSONArray()
                .put(new JSONObject().put("title", "Full").put("url", StandInServer.url() + "/h5/bridge?opts=0"))).toString();
        // Uri.encode keeps the JSON's braces, quotes and colons together as a single params query
        // value.
        WebTabActivity tab = link(web, view, "/h5/bridge?opts=3&params=" + Uri.encode(tabs), WebTabActivity.class);
        assertEquals("Bridge tabs", tab.getTitle().toString());
        TabLayout bar = tab.findViewById(com.torbeno.android.agm.lib.ui.R.id.base_id_appbar_tabs);
        assertEquals("Full", bar.getTabAt(0).getText().toString());
        assertEquals(StandInServer.url() + "/h5/bridge?opts=0", shadowOf((WebView) web(tab)).getLastLoadedUrl());

        // A plain link stays in the page.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, StandInServer.url() + "/page/help");
        assertEquals(StandInServer.url() + "/page/help", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void hybridScreenRunsThePagesBridgeCalls() throws Exception {
        WebActivity web = bridgeBanner();
        WebTopActivity top = link(web, web(web), "/h5/bridge?opts=2&params=Bridge", WebTopActivity.class);
        BridgeWebView view = web(top);
        String url = top.getIntent().getStringExtra("url");
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        assertEquals("Bridge", top.getTitle().toString());
        assertEquals(View.VISIBLE, top.findViewById(LOADING).getVisibility());
        // The finished load is reported before any bridge call is fed in, as a real page load
        // would do.
        shadowOf(view).getWebViewClient().onPageFinished(view, url);

        // Title data is a plain string. The loading flag below is a JSON object with
        // enabled=false.
        page(view, "BridgeNativeSetTitleHandler", "Bridge page", null);
        assertEquals("Bridge page", top.getTitle().toString());
        page(view, "BridgeNativeSetLoadingHandler", new JSONObject().put("enabled", false), null);
        assertEquals(View.GONE, top.findViewById(LOADING).getVisibility());

        // Adds a text menu item. Tapping it calls the page's handler pageRefresh with the
        // handlerData "menu", and both words then show in the last url handed to the page.
        page(view, "BridgeNativeAddMenuTxtHandler", new JSONObject().put("title", "Refresh").put("handler", "pageRefresh").put("handlerData", "menu"), null);
        StandInServer.menu(top, "Refresh");
        assertTrue(toPage(view), toPage(view).contains("pageRefresh") && toPage(view).contains("menu"));

        // Calls the app API with a callback id. The answer arrives asynchronously, so the last url
        // is polled until it carries cb_1. The banner data it returns contains targetUrl.
        page(view, "BridgeNativeCallOuerApiHandler", new JSONObject().put("url", StandInServer.url() + "/cms/home-banners")
                .put("method", "POST").put("data", "page=0&size=20"), "cb_1");
        StandInServer.waitFor(() -> toPage(view).contains("cb_1"));
        assertTrue(toPage(view), toPage(view).contains("targetUrl"));
        // A plain API call with GET and empty data. The fonts list it answers with names .ttf
        // files.
        page(view, "BridgeNativeCallApiHandler", new JSONObject().put("url", StandInServer.url() + "/fonts")
                .put("method", "GET").put("data", ""), "cb_2");
        StandInServer.waitFor(() -> toPage(view).contains("cb_2"));
        assertTrue(toPage(view).contains(".ttf"));

        // The right button carries a page handler. Clicking it calls pageRefresh with "dialog" and
        // dismisses the dialog.
        page(view, "BridgeNativeShowMsgDialogHandler", new JSONObject().put("title", "Bridge")
                .put("msg", "Refresh the page?").put("left", "No").put("right", "Yes").put("rightHandler", "pageRefresh").put("rightHandlerData", "dialog"), null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MsgDialog);
        assertEquals("Refresh the page?", ((TextView) dialog.findViewById(com.torbeno.android.agm.lib.ui.R.id.base_id_dialog_message)).getText().toString());
        dialog.findViewById(com.torbeno.android.agm.lib.ui.R.id.base_id_dialog_right).performClick();
        assertTrue(toPage(view).contains("dialog"));
        assertFalse(dialog.isShowing());

        page(view, "BridgeNativeShowToastHandler", "Saved", null);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        // Enabling retry through the bridge shows the retry view. Tapping it calls the page
        // handler with "retry" instead of reloading the page.
        page(view, "BridgeNativeSetRetryHandler", new JSONObject().put("enabled", true).put("handler", "pageRefresh").put("handlerData", "retry"), null);
        assertEquals(View.VISIBLE, top.findViewById(RETRY).getVisibility());
        top.findViewById(RETRY).performClick();
        assertTrue(toPage(view).contains("retry"));

        final List<String> told = new ArrayList<>();
        // The receiver is registered before the bridge sends the broadcast. LocalBroadcastManager
        // delivers on the main looper, so the looper is idled before told is checked.
        LocalBroadcastManager.getInstance(top).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent.getStringExtra("params"));
            }
        }, new IntentFilter("com.weldevo.specialprint.BROADCAST_ACTION.USER_MODIFY_ACTION"));
        page(view, "BridgeNativeSendBroadcastHandler", new JSONObject().put("action", "com.weldevo.specialprint.BROADCAST_ACTION.USER_MODIFY_ACTION").put("params", "page"), null);
        ShadowLooper.idleMainLooper();
        assertEquals("[page]", told.toString());

        // cls is given relative to the app package: ".ui.activity.AboutActivity" resolves to
        // AboutActivity. params is passed on as the extra of the same name.
        page(view, "BridgeNativePresentScreenHandler", new JSONObject().put("cls", ".ui.activity.AboutActivity").put("params", "page"), null);
        Intent about = shadowOf(top).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("page", about.getStringExtra("params"));

        // A link naming a screen (?cls=) opens it with the link's values.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, StandInServer.url() + "/product?cls=.ui.activity.ProductDetailActivity&id=p1");
        Intent product = shadowOf(top).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("p1", product.getStringExtra("id"));

        // The close handler takes empty data and finishes the screen.
        page(view, "BridgeNativeCloseScreenHandler", "", null);
        assertTrue(top.isFinishing());
    }
}
