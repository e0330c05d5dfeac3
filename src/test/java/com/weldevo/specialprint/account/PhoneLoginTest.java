/*
 * Covers PhoneLoginActivity from two sides. In the first test, a good phone and password reach
 * main, and the login is stored in four places: the user object, the preferences, the user DAO and
 * the saved token. In the second test, the screen rejects a missing or short phone number and
 * shows the server's message for a wrong password.
 */
package com.weldevo.specialprint.account;

import android.support.design.widget.TextInputLayout;
import android.widget.Button;

import com.weldevo.specialprint.R;
import com.weldevo.specialprint.StandInServer;
import com.weldevo.specialprint.data.bean.base.PhoneAccessToken;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.ui.activity.LoginActivity;
import com.weldevo.specialprint.ui.activity.MainActivity;
import com.weldevo.specialprint.ui.activity.PhoneLoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.weldevo.specialprint.account.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Log in with phone and password on PhoneLoginActivity, and its error messages. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void phoneAndPasswordLogInAndOpenMain() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        tap(login.findViewById(R.id.login));
        PhoneLoginActivity a = next(login, PhoneLoginActivity.class);
        type(a, R.id.phone, "13800000000");
        type(a, R.id.passwd, "123456");
        tap(a.findViewById(R.id.login));
        // The screen finishes only after the login call returns successfully.
        StandInServer.waitFor(a::isFinishing);
        assertEquals(str(R.string.phone_login_login_success), ShadowToast.getTextOfLatestToast());
        started(a, MainActivity.class);
        assertEquals("Tester", OuerApplication.mUser.getNickName());
        // The preferences keep the user id, which must match the loaded user's id.
        assertEquals(OuerApplication.mUser.getUserId(), OuerApplication.mPreferences.getUserId());
        assertNotNull(OuerApplication.mDaoFactory.getUserDao().getUser(OuerApplication.mUser.getUserId()));
        // The saved token holds the phone number that was used to log in.
        assertEquals("13800000000", PhoneAccessToken.readAccessToken(a).getPhone());
    }

    @Test
    public void emptyOrBadPhoneAndWrongPasswordShowTheAppsMessage() throws Exception {
        PhoneLoginActivity a = open(PhoneLoginActivity.class);
        Button login = a.findViewById(R.id.login);
        type(a, R.id.passwd, "123456");
        // With only the password filled in, the login button stays disabled.
        assertFalse(login.isEnabled());
        // Seven digits is too short, so tapping login puts the phone error on the phone_root
        // TextInputLayout.
        type(a, R.id.phone, "1380000");
        tap(login);
        assertEquals(str(R.string.phone_login_phone_error), ((TextInputLayout) a.findViewById(R.id.phone_root)).getError());
        type(a, R.id.phone, "13800000000");
        type(a, R.id.passwd, "654321");
        tap(login);
        // The wrong password shows the server's message as a toast.
        waitForToast("Wrong password");
        assertNull(OuerApplication.mUser);
        // After a failed login, no user is set and the screen stays open.
        assertFalse(a.isFinishing());
    }
}
