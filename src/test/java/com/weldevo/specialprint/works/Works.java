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

/** Small helpers the works tests share. */
final class Works {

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

    /** The fragment of the activity that is shown last (the current page or tab). */
    static Fragment shown(FragmentActivity activity) {
        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getUserVisibleHint()) shown = f;
        }
        return shown;
    }
}
