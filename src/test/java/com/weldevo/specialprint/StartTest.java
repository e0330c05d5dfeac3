/*
 * Checks where the splash screen sends the app depending on the saved login and the stored version
 * code. splashTarget and startedBefore are shared helpers that other test classes and StartApp
 * call. The long test logs in through the future and then runs the splash twice. The first run
 * must reach the feature tour and the second must go straight to main. The test then checks that
 * each bottom tab shows its fragment.
 */
package com.weldevo.specialprint;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.torbeno.android.agm.lib.ui.R;
import com.weldevo.specialprint.account.Screens;
import com.weldevo.specialprint.future.OuerFutureTest;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.ui.activity.FeatureActivity;
import com.weldevo.specialprint.ui.activity.LoginActivity;
import com.weldevo.specialprint.ui.activity.MainActivity;
import com.weldevo.specialprint.ui.activity.SplashActivity;
import com.weldevo.specialprint.ui.fragment.HomeFragment;
import com.weldevo.specialprint.ui.fragment.MyUserFragment;
import com.weldevo.specialprint.ui.fragment.ProductCategoryFragment;
import com.weldevo.specialprint.ui.fragment.WorksFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The start job: the launcher routes to login without a saved user, else logs in again and opens main
 * (the feature tour first, on the first start of a new version).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @After
    public void close() {
        Screens.closeAll(); // the main screen's delayed update check ends with the test
    }

    /** Runs the splash until it starts the next screen and returns that screen's intent. */
    public static Intent splashTarget() throws Exception {
        // Each polling round moves the looper's clock 100 ms ahead and takes the next started
        // intent; waitFor gives up after 30 seconds of real time.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final ShadowActivity shadow = Shadows.shadowOf(splash);
        final Intent[] next = new Intent[1];
        StandInServer.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next[0] = shadow.getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    @Test
    public void withoutSavedUserSplashOpensLogin() throws Exception {
        assertEquals(LoginActivity.class.getName(), splashTarget().getComponent().getClassName());
    }

    /** Marks the app's version as started before, as the feature tour's start button does. */
    public static void startedBefore() {
        // After this the stored version code equals the app's, which the splash reads as not being
        // a first start.
        OuerApplication.mPreferences.setVersionCode(OuerApplication.mAppInfo.getVersionCode());
    }

    @Test
    public void savedUserLogsInAgainAndOpensTheTourOnceThenMainWithFourTabs() throws Exception {
        // Logging in through the future leaves a saved user, which the splash then logs in again.
        OuerFutureTest.call(l -> OuerApplication.mOuerFuture.login(OuerFutureTest.phoneLogin("13800000000", "123456"), l));
        assertNotNull(OuerApplication.mUser);
        Intent next = splashTarget();
        assertEquals(FeatureActivity.class.getName(), next.getComponent().getClassName());
        FeatureActivity tour = Robolectric.buildActivity(FeatureActivity.class, next).setup().get();
        ViewPager pages = tour.findViewById(com.weldevo.specialprint.R.id.image);
        // Jumps to the last tour page, the one the start button is expected on.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Every page fragment is checked, and only a start button that is visible is clicked.
        for (Fragment f : tour.getSupportFragmentManager().getFragments()) {
            View start = f.getView().findViewById(com.weldevo.specialprint.R.id.start);
            if (start.getVisibility() == View.VISIBLE) start.performClick();
        }
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(tour).getNextStartedActivity().getComponent().getClassName());

        // The tour's start button stored the version, so this second splash run skips the tour.
        next = splashTarget();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Screens.open(MainActivity.class, next);
        ViewGroup tabs = main.findViewById(R.id.base_id_nav_tabs);
        Class<?>[] expected = {HomeFragment.class, WorksFragment.class, ProductCategoryFragment.class, MyUserFragment.class};
        assertEquals(expected.length, tabs.getChildCount());
        // Taps from the last tab to the first; after each tap, the fragment that is not hidden
        // must be of that tab's class.
        for (int i = expected.length - 1; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            ShadowLooper.idleMainLooper();
            Fragment shown = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // If more than one fragment is not hidden, the last one in the manager's list is
                // the one compared.
                if (!f.isHidden()) shown = f;
            }
            assertEquals(expected[i], shown.getClass());
        }
    }
}
