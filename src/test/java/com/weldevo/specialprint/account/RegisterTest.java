/*
 * Runs registration through RegisterActivity. The flow is: phone, send code, code, next, then the
 * password twice and finish. First a wrong code is sent and must fail with the server's message,
 * leaving no user and the screen open. The screen then goes back one step, the real SMS code is
 * entered, and registration must log the new phone in and open main.
 */
package com.weldevo.specialprint.account;

import android.widget.TextView;

import com.weldevo.specialprint.R;
import com.weldevo.specialprint.StandInServer;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.ui.activity.LoginActivity;
import com.weldevo.specialprint.ui.activity.MainActivity;
import com.weldevo.specialprint.ui.activity.RegisterActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static com.weldevo.specialprint.account.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Register with phone, the server's SMS code and a password; a wrong code shows the server's message. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void registerWithTheSmsCodeLogsInAndOpensMain() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        tap(login.findViewById(R.id.register));
        RegisterActivity a = next(login, RegisterActivity.class);
        String phone = "13700000005";
        type(a, R.id.phone, phone);
        tap(a.findViewById(R.id.code_send));
        // Waits until the send-code call has returned before going on.
        waitForToast(str(R.string.register_phone_code_success, phone));

        // A code the server will not accept; the password step below submits it.
        type(a, R.id.code, "wrong");
        tap(a.findViewById(R.id.next));
        type(a, R.id.passwd, "abc123");
        type(a, R.id.repasswd, "abc123");
        tap(a.findViewById(R.id.finish));
        waitForToast("Wrong verification code");
        assertNull(OuerApplication.mUser);
        assertFalse(a.isFinishing());

        // Back returns from the password step to the code step on the same activity.
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        TextView send = a.findViewById(R.id.code_send);
        String shown = send.getText().toString();
        // Waits until the send button's text has changed from what it showed at this point, before
        // the real code is typed in.
        StandInServer.waitFor(() -> !shown.equals(send.getText().toString()));
        type(a, R.id.code, smsCode(phone, "SIGN"));
        tap(a.findViewById(R.id.next));
        type(a, R.id.passwd, "abc123");
        type(a, R.id.repasswd, "abc123");
        tap(a.findViewById(R.id.finish));
        // The screen finishes only after the registration and login have completed.
        StandInServer.waitFor(a::isFinishing);
        assertEquals(str(R.string.register_passwd_register_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        started(a, MainActivity.class);
        assertEquals(phone, OuerApplication.mUser.getPhone());
        assertEquals("User0005", OuerApplication.mUser.getNickName());
    }
}
