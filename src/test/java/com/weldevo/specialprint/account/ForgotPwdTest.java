/*
 * Runs the forgot-password flow through the screens. Before the UI part, an account is made
 * through the future calls: get a code, register with the old password, then log out and restart.
 * The reset itself goes from the phone login's title-bar action through phone, SMS code, next and
 * the new password twice. The test then checks the My tab of the main screen it opens, and that a
 * restart logs the same phone in again.
 */
package com.weldevo.specialprint.account;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbeno.android.agm.lib.base.utils.UtilMD5;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.StandInServer;
import com.weldevo.specialprint.StartTest;
import com.weldevo.specialprint.future.OuerFutureTest;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.ui.activity.ForgotPwdActivity;
import com.weldevo.specialprint.ui.activity.MainActivity;
import com.weldevo.specialprint.ui.activity.PhoneLoginActivity;
import com.weldevo.specialprint.ui.fragment.MyUserFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.weldevo.specialprint.account.Screens.*;
import static org.junit.Assert.assertEquals;

/** Reset a forgotten password from the phone login screen: logged in with the new one, also on the next start. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPwdTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void resetPasswordThenLoginWithTheNewOne() throws Exception {
        // A phone number not used by the other account tests, so registering it does not collide
        // with their accounts.
        String phone = "13700000006";
        OuerFutureTest.call(l -> OuerApplication.mOuerFuture.getRegisterCode(phone, l));
        String code = smsCode(phone, "SIGN");
        OuerFutureTest.call(l -> OuerApplication.mOuerFuture.register(phone, UtilMD5.getStringMD5("old123"), code, l));
        // Logging out after registering leaves the reset flow with no active user.
        OuerFutureTest.call(l -> OuerApplication.mOuerFuture.exitLogin(l));
        restart();

        PhoneLoginActivity login = open(PhoneLoginActivity.class);
        // The forgot-password screen is reached through the toolbar's text action titled with this
        // string.
        StandInServer.menu(login, str(R.string.phone_login_passwd_forgot));
        ForgotPwdActivity a = next(login, ForgotPwdActivity.class);
        type(a, R.id.phone, phone);
        tap(a.findViewById(R.id.code_send));
        // Waits for the send-code toast, which confirms the code request finished before the code
        // is read for MODIFY_PWD.
        waitForToast(str(R.string.register_phone_code_success, phone));
        type(a, R.id.code, smsCode(phone, "MODIFY_PWD"));
        tap(a.findViewById(R.id.next));
        type(a, R.id.passwd, "new123");
        type(a, R.id.repasswd, "new123");
        tap(a.findViewById(R.id.finish));
        // The screen finishes only once the password change and the login that follows it are
        // done.
        StandInServer.waitFor(a::isFinishing);
        assertEquals(str(R.string.forgotpwd_passwd_forgot_success), ShadowToast.getTextOfLatestToast());
        // main opens logged in with the new password: the My tab shows the user, and the next start logs in by itself
        MainActivity main = next(a, MainActivity.class);
        // Index 3 is the My tab, the position where StartTest expects MyUserFragment.
        tap(((ViewGroup) main.findViewById(com.torbeno.android.agm.lib.ui.R.id.base_id_nav_tabs)).getChildAt(3));
        View my = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyUserFragment) my = f.getView();
        }
        // The My tab's toolbar title shows the logged-in user's nickname.
        assertEquals("User0006", ((TextView) my.findViewById(com.torbeno.android.agm.lib.ui.R.id.base_id_toolbar_title)).getText().toString());

        restart();
        // Called after restart so the splash targets main rather than the tour.
        StartTest.startedBefore();
        assertEquals(MainActivity.class.getName(), StartTest.splashTarget().getComponent().getClassName());
        assertEquals(phone, OuerApplication.mUser.getPhone());
    }
}
