package com.weldevo.specialprint.browse;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.weldevo.specialprint.StandInServer;
import com.weldevo.specialprint.StartTest;
import com.weldevo.specialprint.account.Screens;
import com.weldevo.specialprint.future.OuerFutureTest;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Shared steps of the browse tests: start the app as the seeded user, open screens, read lists. */
final class Browse {

    private Browse() {
    }

    /** Logs the seeded user in, lets the splash route, and opens the main screen it starts. */
    static MainActivity openMain() throws Exception {
        OuerFutureTest.call(l -> OuerApplication.mOuerFuture.login(OuerFutureTest.phoneLogin("13800000000", "123456"), l));
        StartTest.startedBefore();
        return Screens.open(MainActivity.class, StartTest.splashTarget());
    }

    /** Taps product col of the home category row on the main screen and opens its detail screen. */
    static com.weldevo.specialprint.ui.activity.ProductDetailActivity productFromHome(MainActivity main, int row, int col) throws Exception {
        RecyclerView cats = recycler(fragment(main, com.weldevo.specialprint.ui.fragment.HomeProductCategoryFragment.class));
        waitItems(cats, row + 1);
        android.view.ViewGroup products = (android.view.ViewGroup) item(cats, row).findViewById(com.weldevo.specialprint.R.id.product);
        ((android.view.ViewGroup) products.getChildAt(0)).getChildAt(col).performClick();
        return next(main, com.weldevo.specialprint.ui.activity.ProductDetailActivity.class);
    }

    /** Taps hot topic i on the main screen and opens the topic screen, its sub-topics loaded. */
    static com.weldevo.specialprint.ui.activity.TopicDetailActivity topicFromHome(MainActivity main, int i) throws Exception {
        RecyclerView topics = recycler(fragment(main, com.weldevo.specialprint.ui.fragment.HomeHotTopicFragment.class));
        waitItems(topics, i + 1);
        item(topics, i).findViewById(com.weldevo.specialprint.R.id.image).performClick();
        com.weldevo.specialprint.ui.activity.TopicDetailActivity topic = next(main, com.weldevo.specialprint.ui.activity.TopicDetailActivity.class);
        android.widget.ListView list = topic.findViewById(com.weldevo.specialprint.R.id.list);
        StandInServer.waitFor(() -> list.getAdapter().getCount() > 1);
        return topic;
    }

    /** The next activity the given one started (waiting for it), opened and set up. */
    static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        Intent intent = nextIntent(from);
        if (!cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static Intent nextIntent(Activity from) throws Exception {
        idle(); // lets ButterKnife's click debouncing re-enable clicks
        final Intent[] next = new Intent[1];
        StandInServer.waitFor(() -> (next[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The first fragment of the given class, searched through child fragments too. */
    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
        return fragment(a, cls, null);
    }

    /** The fragment of the given class whose "id" argument is id (any, if id is null). */
    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls, String id) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            T t = find(f, cls, id);
            if (t != null) return t;
        }
        return null;
    }

    private static <T extends Fragment> T find(Fragment f, Class<T> cls, String id) {
        if (cls.isInstance(f) && (id == null || id.equals(f.getArguments().getString("id")))) return cls.cast(f);
        for (Fragment c : f.getChildFragmentManager().getFragments()) {
            T t = find(c, cls, id);
            if (t != null) return t;
        }
        return null;
    }

    /** The recycler view inside the fragment's pull-to-refresh list (id list). */
    static RecyclerView recycler(Fragment f) {
        return ((com.handmark.pulltorefresh.library.PullToRefreshRecyclerView) f.getView().findViewById(
                com.weldevo.specialprint.R.id.list)).getRefreshableView();
    }

    /** Waits until the adapter of the recycler view holds at least n items. */
    static RecyclerView.Adapter<?> waitItems(RecyclerView rv, int n) throws Exception {
        StandInServer.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= n);
        return rv.getAdapter();
    }

    /** Creates and binds the view of item i, as the list does when it comes on screen. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View item(RecyclerView rv, int i) {
        RecyclerView.Adapter a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    /** A finger's tap at the middle of the view, sent to its window, so the view on top there gets it. */
    static void touch(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A tap on a RippleView row: the ripple is drawn to its end, which calls the row's listener. */
    static void tap(com.andexert.library.RippleView rv) {
        rv.animateRipple(1, 1);
        android.graphics.Canvas c = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 100; i++) {
            rv.draw(c);
        }
        idle();
    }

    static void idle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
}
