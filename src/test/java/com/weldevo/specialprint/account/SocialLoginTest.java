/*
 * Signs in with each social button on the login screen, with UMShareAPI told through a system
 * property which identity to grant. It checks that login finishes, main is started, and the stored
 * user's nickname and type match the platform. A "cancel" identity must leave login open with no
 * user.
 */
package com.weldevo.specialprint.account;

import com.weldevo.specialprint.R;
import com.weldevo.specialprint.StandInServer;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.ui.activity.LoginActivity;
import com.weldevo.specialprint.ui.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import static com.weldevo.specialprint.account.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** WeChat, QQ and Weibo sign-in on the login screen log in through /login-check; cancelling stays. */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void wechatQqAndWeiboSignInLogInAndOpenMain() throws Exception {
        int[] buttons = {R.id.wechat, R.id.qq, R.id.sina};
        String[] kinds = {"WEIXIN", "QQ", "WEIBO"};
        for (int i = 0; i < buttons.length; i++) {
            // Cleared each round so the assertions read only the user this round's login stored.
            OuerApplication.mUser = null;
            LoginActivity a = socialLogin(buttons[i], "social-" + i + ":token-" + i);
            StandInServer.waitFor(a::isFinishing);
            started(a, MainActivity.class);
            assertEquals(kinds[i] + " user", OuerApplication.mUser.getNickName());
            // Expected type per button, in order: 3, 2, 1.
            assertEquals(i == 0 ? 3 : i == 1 ? 2 : 1, OuerApplication.mUser.getType());
        }
    }

    @Test
    public void cancelledSignInStaysOnLogin() throws Exception {
        LoginActivity a = socialLogin(R.id.wechat, "cancel");
        // Idling runs any posted work first, so a cancel that wrongly finished or navigated would
        // show before the assertions.
        ShadowLooper.idleMainLooper();
        assertFalse(a.isFinishing());
        assertNull(Shadows.shadowOf(a).getNextStartedActivity());
        assertNull(OuerApplication.mUser);
    }
}
