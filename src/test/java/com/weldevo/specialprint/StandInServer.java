package com.weldevo.specialprint;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.andexert.library.RippleView;

import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

/**
 * Starts stubs/server/server.py once per test JVM on a free local port and points the app's
 * setting (system property specialprint.api.url, read by CstOuer) at it.
 */
public final class StandInServer {

    private static String sUrl;

    private StandInServer() {
    }

    /** Starts the server, or puts a running one back to its catalogue, so each test class starts alike. */
    public static synchronized String start() throws Exception {
        if (sUrl != null) {
            post(new java.net.CookieManager(), "/_debug/reset", "");
        } else {
            File script = new File(System.getProperty("user.dir"), "stubs/server/server.py");
            final Process p = new ProcessBuilder("python3", script.getPath(), "--port", "0")
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
            String line = in.readLine();
            if (line == null || !line.startsWith("PORT ")) {
                throw new IllegalStateException("stand-in server did not start: " + line);
            }
            sUrl = "http://127.0.0.1:" + line.substring(5).trim();
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        }
        // again on a reset: a test class in another Robolectric sandbox may have started its own server
        System.setProperty("specialprint.api.url", sUrl);
        return sUrl;
    }

    /** The running server's address. */
    public static String url() {
        return sUrl;
    }

    /** Runs the main looper until the condition holds (futures answer on the main thread). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000; // a slow machine's servers and screens
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** A person's tap on a RippleView row: the ripple plays (drawn frame by frame) and then calls back. */
    public static void tap(View v) {
        RippleView rv = (RippleView) v;
        rv.animateRipple(1, 1);
        Canvas c = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 100; i++) {
            rv.draw(c);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Taps the title bar's text action with this title (framework id base_id_toolbar). */
    public static void menu(android.app.Activity a, CharSequence title) {
        Toolbar bar = a.findViewById(com.torbeno.android.agm.lib.ui.R.id.base_id_toolbar);
        for (int i = 0; i < bar.getMenu().size(); i++) {
            MenuItem item = bar.getMenu().getItem(i);
            if (title.toString().contentEquals(item.getTitle())) {
                ((MenuItemImpl) item).invoke();
                return;
            }
        }
        throw new AssertionError("no menu " + title);
    }

    /** GET on the stand-in server (e.g. its /_debug/ pages); returns the body. */
    public static String get(String pathAndQuery) throws Exception {
        java.net.URLConnection c = new java.net.URL(sUrl + pathAndQuery).openConnection();
        try (java.util.Scanner s = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** POST of a form (or JSON, when it starts with "{") as a client of its own with the session in jar. */
    public static String post(java.net.CookieManager jar, String path, String body) throws Exception {
        java.net.URI uri = java.net.URI.create(sUrl + path);
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) uri.toURL().openConnection();
        for (java.util.Map.Entry<String, java.util.List<String>> e : jar.get(uri, new java.util.HashMap<>()).entrySet()) {
            for (String v : e.getValue()) c.addRequestProperty(e.getKey(), v);
        }
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.getBytes("UTF-8"));
        jar.put(uri, c.getHeaderFields());
        try (java.util.Scanner s = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}
