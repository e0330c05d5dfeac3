package com.weldevo.specialprint.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.umeng.socialize.UMShareAPI;
import com.weldevo.specialprint.StandInServer;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.ui.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** What a person does on the account screens: open, type, tap, read the toast; plus the server's SMS code. */
public final class Screens {

    private Screens() {
    }

    private static final List<ActivityController<?>> sOpened = new ArrayList<>();

    public static <T extends Activity> T open(Class<T> cls) {
        return open(cls, null);
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        sOpened.add(c);
        return c.setup().get();
    }

    /** Hands an intent to a running screen, as the system does for a singleTask activity. */
    static void deliver(Activity a, Intent intent) {
        for (ActivityController<?> c : sOpened) {
            if (c.get() == a) c.newIntent(intent);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Destroys the screens opened, so their timers and delayed checks end with the test. */
    public static void closeAll() {
        for (ActivityController<?> c : sOpened) {
            c.pause().stop().destroy();
        }
        sOpened.clear();
    }

    /** Asserts that {@code from} started a screen of the given class and returns its intent. */
    static Intent started(Activity from, Class<? extends Activity> cls) {
        Intent i = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i == null ? null : i.getComponent().getClassName());
        return i;
    }

    /** Opens the screen that {@code from} started, asserting it is of the given class. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        return open(cls, started(from, cls));
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** A tap: RippleView rows act when their ripple has been drawn to the end. */
    static void tap(View v) {
        if (v instanceof RippleView) {
            StandInServer.tap(v);
        } else {
            v.performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    /** A fresh start of the app's process: no session, and the application reads the saved user again. */
    static void restart() {
        OuerApplication.mUser = null;
        OuerApplication.mOuerFuture.clearCookie();
        RuntimeEnvironment.getApplication().onCreate();
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the old process started are gone with it
        }
    }

    /** Signs in on the login screen with the platform button; the sign-in stand-in grants "uid:token". */
    static LoginActivity socialLogin(int button, String identity) throws Exception {
        System.setProperty(UMShareAPI.IDENTITY_PROPERTY, identity);
        try {
            LoginActivity a = open(LoginActivity.class);
            tap(a.findViewById(button));
            return a;
        } finally {
            System.clearProperty(UMShareAPI.IDENTITY_PROPERTY);
        }
    }

    static void waitForToast(String text) throws Exception {
        StandInServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String str(int res, Object... args) {
        return RuntimeEnvironment.getApplication().getString(res, args);
    }

    /** The last SMS code the stand-in server sent to the phone (GET /_debug/sms-code). */
    static String smsCode(String phone, String type) throws Exception {
        return debug("/_debug/sms-code?phone=" + phone + "&type=" + type).replaceAll("(?s).*\"data\"\\s*:\\s*\"(\\d+)\".*", "$1");
    }

    /** Calls one of the stand-in server's test extras and returns its answer. */
    static String debug(String pathAndQuery) throws Exception {
        return StandInServer.get(pathAndQuery);
    }
}
