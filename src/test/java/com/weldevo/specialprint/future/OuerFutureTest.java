/*
 * Holds the helpers the other tests use to drive the app's OuerFuture calls, plus one test of how
 * a 401 answer is handled. call hands the given call a listener, polls until either callback has
 * run and returns both result slots. phoneLogin builds a phone login request with the password
 * MD5-hashed through UtilMD5. The test clears the cookie, asks for the address list, expects the
 * exception slot to be set, and waits for the need-login local broadcast.
 */
package com.weldevo.specialprint.future;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilMD5;
import com.weldevo.specialprint.StandInServer;
import com.weldevo.specialprint.data.bean.req.LoginReq;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The app's own OuerFuture calls against the stand-in server: a 401 answer; and the tests' call and login helpers. */
@RunWith(RobolectricTestRunner.class)
public class OuerFutureTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** Runs a call and waits for its end; returns the result with the exception, if any, set. */
    public static AgnettyResult[] call(java.util.function.Function<OuerFutureListener, ?> call) throws Exception {
        // Slot 0 receives the onComplete result and slot 1 the onException result. Callers read
        // done[0].getAttach() for data, and slot 0 stays null when the call failed.
        final AgnettyResult[] done = new AgnettyResult[2];
        call.apply(new OuerFutureListener(RuntimeEnvironment.getApplication()) {
            @Override
            public void onComplete(AgnettyResult result) {
                done[0] = result;
            }

            @Override
            public void onException(AgnettyResult result) {
                done[1] = result;
            }
        });
        // Polls until either callback has run; callers check which slot was set.
        StandInServer.waitFor(() -> done[0] != null || done[1] != null);
        return done;
    }

    public static LoginReq phoneLogin(String phone, String password) {
        LoginReq req = new LoginReq();
        req.setType(0);
        req.setPhone(phone);
        // Only the MD5 digest of the password goes into the request.
        req.setPassWord(UtilMD5.getStringMD5(password));
        return req;
    }

    @Test
    public void answer401SendsTheNeedLoginBroadcast() throws Exception {
        final AtomicReference<String> got = new AtomicReference<>();
        Context ctx = RuntimeEnvironment.getApplication();
        // Registered before the call, so the broadcast the app sends on the 401 cannot be missed.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.set(intent.getAction());
            }
        }, new IntentFilter("com.weldevo.specialprint.BROADCAST_ACTION.NEED_LOGIN_ACTION"));
        // Without the session cookie the server answers 401. That must arrive through onException
        // and also send the need-login broadcast.
        OuerApplication.mOuerFuture.clearCookie();
        AgnettyResult[] r = call(l -> OuerApplication.mOuerFuture.getAddressList(l));
        assertNotNull(r[1]);
        StandInServer.waitFor(() -> got.get() != null);
        assertTrue(got.get().endsWith("NEED_LOGIN_ACTION"));
    }
}
