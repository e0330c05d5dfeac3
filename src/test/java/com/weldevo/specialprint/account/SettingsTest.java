/*
 * Drives the settings screen under Robolectric against StandInServer. The first test flips the
 * push switch and checks three things: the choice is saved, a freshly opened settings screen shows
 * it, and an arriving push message is obeyed. It then puts an image in Fresco's disk cache, clears
 * the cache through the confirm dialog and opens about. The second test logs in, reaches settings
 * from the main screen's tabs and logs out. It then follows the exit intent back into the
 * singleTask main screen, which starts login, and after a simulated restart the splash routes to
 * login as well.
 */
package com.weldevo.specialprint.account;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.facebook.cache.common.WriterCallbacks;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.StandInServer;
import com.weldevo.specialprint.StartTest;
import com.weldevo.specialprint.data.bean.base.PhoneAccessToken;
import com.weldevo.specialprint.future.OuerFutureTest;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.ui.activity.AboutActivity;
import com.weldevo.specialprint.ui.activity.LoginActivity;
import com.weldevo.specialprint.ui.activity.MainActivity;
import com.weldevo.specialprint.ui.activity.SettingActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageHelper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;

import static com.weldevo.specialprint.account.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Settings: push on/off kept and heeded, clear cache, about, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Right-hand button of the library's base dialog, used to confirm both the clear-cache prompt
     * and the log-out prompt.
     */
    private static final int CONFIRM = com.torbeno.android.agm.lib.ui.R.id.base_id_dialog_right;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * Destroys every screen opened through Screens, including the second settings screen opened
     * only to read the saved switch state.
     */
    @After
    public void close() {
        closeAll();
    }

    @Test
    public void pushIsKeptCacheIsClearedAndAboutOpens() throws Exception {
        SettingActivity a = open(SettingActivity.class);
        CompoundButton push = a.findViewById(R.id.message);
        // The starting state is read, not assumed, so the first two assertions are relative to it.
        boolean was = push.isChecked();
        tap(push);
        assertEquals(!was, OuerApplication.mPreferences.getPushEnable());
        // A newly built settings screen takes the switch state from saved preferences, so this
        // proves the choice persisted rather than just the widget's state.
        assertEquals(!was, ((CompoundButton) open(SettingActivity.class).findViewById(R.id.message)).isChecked());
        // push switched off (it starts on): a pushed notice shows no notification; switched on again, it shows
        MiPushMessage notice = new MiPushMessage();
        notice.setContent("{\"title\":\"Sale\"}");
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        PushMessageHelper.deliver(a, notice);
        // Idling runs any work the delivery posted to the main looper before the notification
        // count is read.
        ShadowLooper.idleMainLooper();
        assertEquals(0, Shadows.shadowOf(nm).size());
        tap(push);
        PushMessageHelper.deliver(a, notice);
        ShadowLooper.idleMainLooper();
        // With push back on, the same notice yields notification 0, whose title comes from the
        // "title" field of the message's JSON content.
        assertEquals("Sale", Shadows.shadowOf(Shadows.shadowOf(nm).getNotification(0)).getContentTitle().toString());

        // an image the app loaded sits in Fresco's disk cache (put as the pipeline does: its native code does not run here)
        Uri image = Uri.parse(StandInServer.url() + "/img/c/3366cc-64x64.png");
        // The image is fetched from the test server and written under the key the pipeline
        // computes for that URI, so isInDiskCacheSync finds it.
        try (InputStream in = new URL(image.toString()).openStream()) {
            ImagePipelineFactory.getInstance().getMainFileCache().insert(Fresco.getImagePipeline().getCacheKeyFactory()
                    .getEncodedCacheKey(ImageRequest.fromUri(image), null), WriterCallbacks.from(in));
        }
        assertTrue(Fresco.getImagePipeline().isInDiskCacheSync(image));
        tap(a.findViewById(R.id.cache));
        tap(ShadowDialog.getLatestDialog().findViewById(CONFIRM));
        waitForToast(str(R.string.setting_other_clear_suceess));
        // Polled rather than asserted once, so a clear that completes after the toast still
        // passes.
        StandInServer.waitFor(() -> !Fresco.getImagePipeline().isInDiskCacheSync(image));

        tap(a.findViewById(R.id.about));
        next(a, AboutActivity.class);
    }

    @Test
    public void logOutFromMainsSettingsOpensLoginAndARestartShowsLogin() throws Exception {
        // Logging in through the future API sets mUser and a session before main opens, which the
        // log-out assertions then undo.
        OuerFutureTest.call(l -> OuerApplication.mOuerFuture.login(OuerFutureTest.phoneLogin("13800000000", "123456"), l));
        MainActivity main = open(MainActivity.class);
        // Tab index 3 is the one whose page holds the setting button tapped next.
        tap(((ViewGroup) main.findViewById(com.torbeno.android.agm.lib.ui.R.id.base_id_nav_tabs)).getChildAt(3));
        tap(main.findViewById(R.id.setting));
        SettingActivity a = next(main, SettingActivity.class);
        tap(a.findViewById(R.id.exit));
        tap(ShadowDialog.getLatestDialog().findViewById(CONFIRM));
        // peekNextStartedActivity leaves the exit intent queued so it can be handed back to main
        // below.
        StandInServer.waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivity().getBooleanExtra("exit", false));
        assertNull(OuerApplication.mUser);
        // Log-out resets the saved phone access token to an empty phone.
        assertEquals("", PhoneAccessToken.readAccessToken(a).getPhone());
        ActivityInfo info = a.getPackageManager().getActivityInfo(new ComponentName(a, MainActivity.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        // Because MainActivity is singleTask, the exit intent is given to the running main through
        // newIntent rather than a new screen; main then starts login.
        deliver(main, Shadows.shadowOf(main).getNextStartedActivity());
        started(main, LoginActivity.class);

        // restart clears the user and cookie and reruns the application's onCreate, so the splash
        // now routes as for a fresh process with no session.
        restart();
        assertEquals(LoginActivity.class.getName(), StartTest.splashTarget().getComponent().getClassName());
    }
}
