/*
 * start chains three helpers for each screen. launch builds the activity named in an intent, show
 * prints its view tree and writes a PNG, and follow runs the looper until that screen starts
 * another. The chain stops when a screen starts nothing within follow's time limit. After that,
 * the tabs and the optional clicks reuse the same helpers on the last activity. The shared step
 * counter numbers the PNG files in the order they were shot.
 */
package com.weldevo.specialprint;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.weldevo.specialprint.future.OuerFutureTest;
import com.weldevo.specialprint.system.global.OuerApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as its host does: the stand-in server comes up, the manifest's LAUNCHER activity
 * runs under Robolectric and is followed to the screen it routes to; each screen shown leaves its
 * view tree on stdout and a PNG in target/screenshots; on the main screen each of its tabs is opened
 * in turn. Its name keeps it out of plain `mvn test`.
 *
 *   mvn -q test -Dtest=StartApp                                   # no saved user: splash, then login
 *   mvn -q test -Dtest=StartApp -Dstart.user=13800000000:123456   # saved phone user: splash, then main
 *   mvn -q test -Dtest=StartApp -Dstart.clicks=id1,id2            # then click views by id name
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Runs before the test method, so the server's address property is already set when the first
     * activity is built.
     */
    @BeforeClass
    public static void server() throws Exception {
        System.out.println("Stand-in server: " + StandInServer.start());
    }

    @Test
    public void start() throws Exception {
        // start.user holds phone and password separated by a colon, for example
        // 13800000000:123456.
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty()) {
            // a saved user: logged in once before, as PhoneLoginActivity does
            AgnettyResult[] r = OuerFutureTest.call(l -> OuerApplication.mOuerFuture.login(
                    OuerFutureTest.phoneLogin(user.split(":")[0], user.split(":")[1]), l));
            // Stores the current version as already started, so the splash goes to main rather
            // than the feature tour.
            StartTest.startedBefore();
            // Index 0 holds the login result on success; otherwise index 1 holds the failure whose
            // exception is printed.
            System.out.println("Saved user: " + (r[0] != null ? OuerApplication.mUser.getNickName() : r[1].getException()));
        }
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        if (launch == null) throw new AssertionError("no LAUNCHER activity in the manifest of " + pkg);
        System.out.println("Launching " + launch.getComponent().flattenToShortString());
        Activity a = launch(launch);
        int step = 1;
        show(a, step++);
        // Each screen that starts another is replaced by it; the last activity left in a is the
        // one searched for tabs and clicks.
        Intent next = follow(a);
        while (next != null) {
            a = launch(next);
            show(a, step++);
            next = follow(a);
        }
        ViewGroup tabs = a.findViewById(com.torbeno.android.agm.lib.ui.R.id.base_id_nav_tabs);
        // tabs is null when the final screen has no nav bar, and the loop then does nothing.
        for (int i = 0; tabs != null && i < tabs.getChildCount(); i++) {
            System.out.println("Tab " + i);
            tabs.getChildAt(i).performClick();
            // Advances two seconds of scheduled main-thread work so the tab's content is in place
            // before the screenshot.
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
            show(a, step++);
        }
        // An unset property splits into one empty string, which the trim check skips.
        for (String id : System.getProperty("start.clicks", "").split(",")) {
            if (id.trim().isEmpty()) continue;
            // getIdentifier returns 0 for an unknown name, so findViewById is not called with it.
            int resId = a.getResources().getIdentifier(id.trim(), "id", pkg);
            View v = resId == 0 ? null : a.findViewById(resId);
            if (v == null) throw new AssertionError("no view @id/" + id + " on " + a.getClass().getName());
            System.out.println("Click @id/" + id);
            v.performClick();
            // A click that starts an activity moves later clicks onto the new screen; otherwise
            // the same screen is shot again.
            next = follow(a);
            if (next != null) a = launch(next);
            show(a, step++);
        }
    }

    /** Lets the screen's delayed work and server calls run, then returns the activity it started. */
    private static Intent follow(Activity a) throws InterruptedException {
        // The eight seconds are real time, but each round moves the looper's clock 500 ms ahead,
        // so delayed work on the screen fires much sooner than it would in real time.
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent next = Shadows.shadowOf(a).getNextStartedActivity();
            // getNextStartedActivity removes the intent it returns, so an intent without a
            // component is dropped and the wait goes on.
            if (next != null && next.getComponent() != null) {
                System.out.println("Started " + next.getComponent().flattenToShortString());
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and becoming visible before the
        // looper drains posted work.
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static void show(Activity a, int step) throws IOException {
        View root = a.getWindow().getDecorView();
        System.out.println("=== " + a.getClass().getName() + " view tree ===");
        dump(root, "");
        File out = new File(System.getProperty("screenshot.dir", "target/screenshots"),
                String.format("%02d-%s.png", step, a.getClass().getSimpleName()));
        System.out.println("Screenshot: " + screenshot(root, out).getAbsolutePath());
    }

    static File screenshot(View root, File out) throws IOException {
        int w = root.getWidth(), h = root.getHeight();
        // A root that has not been laid out is measured and laid out at the display size given by
        // the qualifiers; w360dp-h640dp at xhdpi (2x) gives 720 by 1280 pixels.
        if (w == 0 || h == 0) {
            w = root.getResources().getDisplayMetrics().widthPixels;
            h = root.getResources().getDisplayMetrics().heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // Creates target/screenshots (or the screenshot.dir property) on first use; the result of
        // mkdirs is not checked.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }

    /**
     * Prints one line per view, indented two spaces per depth. android.widget. and android.view.
     * are cut from class names, so android.widget.TextView prints as TextView. Bounds are relative
     * to the parent, and views that are not VISIBLE are marked hidden.
     */
    static void dump(View v, String indent) {
        String id = "";
        if (v.getId() != View.NO_ID) {
            // Views whose id has no resource entry throw here and print without an @id.
            try { id = " @id/" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception ignored) { }
        }
        String text = v instanceof TextView ? " text=\"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getName().replaceFirst("^android\\.(widget|view)\\.", "") + id
                + " [" + v.getLeft() + "," + v.getTop() + "][" + v.getRight() + "," + v.getBottom() + "]"
                + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)") + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
