/*
 * Covers re-login at start for saved users of the three social logins, and a saved phone login
 * that no longer matches the server. Each case first creates a saved login, then restarts the app
 * and runs the splash through StartTest.splashTarget. The splash target and the user loaded
 * afterwards show whether the saved login was used again.
 */
package com.weldevo.specialprint.account;

import com.torbeno.android.agm.lib.base.utils.UtilMD5;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.StandInServer;
import com.weldevo.specialprint.StartTest;
import com.weldevo.specialprint.data.bean.base.PhoneAccessToken;
import com.weldevo.specialprint.future.OuerFutureTest;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.ui.activity.LoginActivity;
import com.weldevo.specialprint.ui.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.weldevo.specialprint.account.Screens.*;
import static org.junit.Assert.assertEquals;

/** The saved login's re-login for the social logins (StartTest has the phone one), and a failing re-login. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void savedWeiboQqAndWechatUsersLogInAgainAndOpenMain() throws Exception {
        // Marks the version as started, so the splash targets main rather than the tour.
        StartTest.startedBefore();
        int[] buttons = {R.id.sina, R.id.qq, R.id.wechat};
        for (int i = 0; i < buttons.length; i++) {
            // Clears the previous round's user, so the id read below comes from this login.
            OuerApplication.mUser = null;
            LoginActivity a = socialLogin(buttons[i], "auto-" + i + ":token-" + i);
            // Waits until the login screen closes, at which point the social login has finished.
            StandInServer.waitFor(a::isFinishing);
            String id = OuerApplication.mUser.getUserId();
            restart();
            // The expected type follows the button order: sina is 1, qq is 2 and wechat is 3.
            assertEquals(i + 1, OuerApplication.mUser.getType());
            assertEquals(MainActivity.class.getName(), StartTest.splashTarget().getComponent().getClassName());
            // The re-login must restore the same user id that the first login produced.
            assertEquals(id, OuerApplication.mUser.getUserId());
        }
    }

    @Test
    public void failedReloginOpensLogin() throws Exception {
        OuerFutureTest.call(l -> OuerApplication.mOuerFuture.login(OuerFutureTest.phoneLogin("13800000000", "123456"), l));
        PhoneAccessToken token = PhoneAccessToken.readAccessToken(RuntimeEnvironment.getApplication());
        // Replaces the saved password hash with the hash of another word, so the next start's
        // re-login is refused by the server.
        token.setPassword(UtilMD5.getStringMD5("changed"));
        PhoneAccessToken.writeAccessToken(RuntimeEnvironment.getApplication(), token);
        restart();
        assertEquals(LoginActivity.class.getName(), StartTest.splashTarget().getComponent().getClassName());
    }
}
