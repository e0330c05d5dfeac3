package com.weldevo.specialprint.works;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.weldevo.specialprint.future.OuerFutureTest;
import com.weldevo.specialprint.system.global.OuerApplication;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Small helpers the works tests share (touch also drags the older Print screen's pager). */
public final class Works {

    private Works() {
    }

    static void login(String phone) throws Exception {
        // screens of earlier tests in this JVM must not hear this test's broadcasts
        java.lang.reflect.Field lbm = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        java.lang.reflect.Field app = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mAppContext");
        lbm.setAccessible(true);
        app.setAccessible(true);
        Object old = lbm.get(null);
        if (old != null && app.get(old) != org.robolectric.RuntimeEnvironment.getApplication()) lbm.set(null, null);
        // ButterKnife ignores clicks until a runnable posted by the last click runs; an earlier test's looper never ran it
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        OuerApplication.mOuerFuture.clearCookie();
        OuerFutureTest.call(l -> OuerApplication.mOuerFuture.login(OuerFutureTest.phoneLogin(phone, "123456"), l));
        assertNotNull(OuerApplication.mUser);
    }

    /** The activity `from` started next, checked to be of `cls`, built and shown. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A tap on a RippleView: its listener runs when the ripple ends. */
    static void tap(android.view.View ripple) throws Exception {
        java.lang.reflect.Field f = com.andexert.library.RippleView.class.getDeclaredField("onCompletionListener");
        f.setAccessible(true);
        ((com.andexert.library.RippleView.OnRippleCompleteListener) f.get(ripple)).onComplete((com.andexert.library.RippleView) ripple);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** Photos a person has on the device: solid JPEGs in the Pictures folder. */
    static void photos(int... colors) throws Exception {
        java.io.File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (int i = 0; i < colors.length; i++) {
            android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888);
            b.eraseColor(colors[i]);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dir, "photo" + i + ".jpg"))) {
                b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    /** Runs the image selector `from` started: taps the first `count` photos (and OK when it offers one), hands the result back. */
    static void pick(Activity from, int count) {
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull(started);
        shadowOf(from).getNextStartedActivity(); // the same start, also kept in the plain list
        Activity selector = Robolectric.buildActivity(com.yongchun.library.view.ImageSelectorActivity.class, started.intent).setup().get();
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
        android.widget.GridView grid = (android.widget.GridView) root.getChildAt(1);
        for (int i = 0; i < count; i++) {
            grid.performItemClick(null, i, i);
        }
        android.view.ViewGroup bar = (android.view.ViewGroup) root.getChildAt(0);
        if (!selector.isFinishing()) bar.getChildAt(bar.getChildCount() - 1).performClick();
        org.robolectric.shadows.ShadowActivity s = shadowOf(selector);
        shadowOf(from).receiveResult(started.intent, s.getResultCode(), s.getResultIntent());
    }

    /** Draws the view as the screen would (layers work out their boxes while drawing). */
    static void draw(android.view.View v) {
        v.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(Math.max(1, v.getWidth()),
                Math.max(1, v.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)));
    }

    /** One touch event on the view; xy holds x,y for each finger down. */
    public static void touch(android.view.View v, int action, float... xy) {
        int n = xy.length / 2;
        android.view.MotionEvent.PointerProperties[] props = new android.view.MotionEvent.PointerProperties[n];
        android.view.MotionEvent.PointerCoords[] coords = new android.view.MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new android.view.MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new android.view.MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        draw(v);
    }

    /** A drag with one finger from (x, y) by (dx, dy). */
    static void drag(android.view.View v, float x, float y, float dx, float dy) {
        touch(v, android.view.MotionEvent.ACTION_DOWN, x, y);
        touch(v, android.view.MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(v, android.view.MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    /** The editor's page view at index (the page fragments carry their index). */
    static com.weldevo.specialprint.ui.views.layer.WorkView page(FragmentActivity editor, int index) {
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().endsWith("EditPageFragment") && f.getArguments().getInt("index") == index) {
                return (com.weldevo.specialprint.ui.views.layer.WorkView) f.getView().findViewById(com.weldevo.specialprint.R.id.work_page);
            }
        }
        throw new AssertionError("no page " + index);
    }

    /** The activity's fragment of that class. */
    static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> cls) {
        Fragment f = find(activity.getSupportFragmentManager(), cls);
        if (f == null) throw new AssertionError("no " + cls.getSimpleName());
        return f;
    }

    private static Fragment find(android.support.v4.app.FragmentManager fm, Class<? extends Fragment> cls) {
        for (Fragment f : fm.getFragments()) {
            Fragment hit = f == null ? null : cls.isInstance(f) ? f : find(f.getChildFragmentManager(), cls);
            if (hit != null) return hit;
        }
        return null;
    }

    /** Lays a list or grid out on a phone-sized area so its rows exist. */
    static void layout(android.view.View v) {
        v.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1280);
    }

    /** Opens the product's detail, taps "make" and waits for the editor it opens to load its pages. */
    static <T extends FragmentActivity> T editorFor(String productId, Class<T> cls) throws Exception {
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.weldevo.specialprint.ui.activity.ProductDetailActivity.class).putExtra("id", productId);
        Activity product = Robolectric.buildActivity(com.weldevo.specialprint.ui.activity.ProductDetailActivity.class, i).setup().get();
        android.widget.TextView title = product.findViewById(com.weldevo.specialprint.R.id.product_title);
        com.weldevo.specialprint.StandInServer.waitFor(() -> title.length() > 0);
        product.findViewById(com.weldevo.specialprint.R.id.make).performClick();
        T editor = next(product, cls);
        android.support.v4.view.ViewPager pages = editor.findViewById(com.weldevo.specialprint.R.id.myviewpager);
        com.weldevo.specialprint.StandInServer.waitFor(() -> pages.getAdapter() != null
                && com.weldevo.specialprint.system.global.OuerDatas.mFont != null); // the words panel needs the font
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return editor;
    }

    /** The wide editor on the Landscape templet (ratio 1.5), as its templet's row opens it, loaded. */
    static com.weldevo.specialprint.ui.activity.WorkMultiEditActivity wideEditor() throws Exception {
        Object wide = OuerFutureTest.call(l -> OuerApplication.mOuerFuture.templetDetail("tp4", l))[0].getAttach();
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.weldevo.specialprint.ui.activity.WorkMultiEditActivity.class)
                .putExtra("templet", (java.io.Serializable) wide).putExtra("productId", "p6").putExtra("editAble", true);
        com.weldevo.specialprint.ui.activity.WorkMultiEditActivity editor =
                Robolectric.buildActivity(com.weldevo.specialprint.ui.activity.WorkMultiEditActivity.class, i).setup().get();
        android.support.v4.view.ViewPager pages = editor.findViewById(com.weldevo.specialprint.R.id.myviewpager);
        com.weldevo.specialprint.StandInServer.waitFor(() -> pages.getAdapter() != null
                && com.weldevo.specialprint.system.global.OuerDatas.mFont != null); // the words panel needs the font
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return editor;
    }

    /** Types into the latest dialog's text box and confirms it. */
    static void answer(String text) throws InterruptedException {
        com.weldevo.specialprint.StandInServer.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.weldevo.specialprint.R.id.name) != null);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) d.findViewById(com.weldevo.specialprint.R.id.name)).setText(text);
        d.findViewById(com.weldevo.specialprint.R.id.base_id_dialog_right).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** A work saved as the editor saves it, each given page with a photo in its first cut area. */
    static String saveWork(String name, String productId, String templetId, String... pageIds) throws Exception {
        com.weldevo.specialprint.data.bean.base.Work work = new com.weldevo.specialprint.data.bean.base.Work();
        work.setProductId(productId);
        work.setTemplateId(templetId);
        work.setName(name);
        work.setPages(new java.util.ArrayList<>());
        for (String pageId : pageIds) {
            com.weldevo.specialprint.ui.views.layer.CutArea area = new com.weldevo.specialprint.ui.views.layer.CutArea();
            area.setId(pageId + "-a1");
            area.setImage(com.weldevo.specialprint.StandInServer.url() + "/img/c/336699-400x300.png");
            com.weldevo.specialprint.data.bean.base.WorkPage page = new com.weldevo.specialprint.data.bean.base.WorkPage();
            page.setTemplatePageId(pageId);
            page.setTemplatePageMediaId(pageId + "-m1");
            page.setCutAreas(new java.util.ArrayList<>(java.util.Collections.singletonList(area)));
            page.setStickers(new java.util.ArrayList<>());
            work.getPages().add(page);
        }
        return ((com.weldevo.specialprint.data.bean.base.Work) OuerFutureTest.call(
                l -> OuerApplication.mOuerFuture.workCreate(work, l))[0].getAttach()).getId();
    }

    /** The work as the server stores it now. */
    static com.weldevo.specialprint.data.bean.base.Work stored(String id) throws Exception {
        return (com.weldevo.specialprint.data.bean.base.Work) OuerFutureTest.call(
                l -> OuerApplication.mOuerFuture.getWorkDetail(id, l))[0].getAttach();
    }

    /** The fragment of the activity that is shown last (the current page or tab). */
    static Fragment shown(FragmentActivity activity) {
        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getUserVisibleHint()) shown = f;
        }
        return shown;
    }
}
