package com.weldevo.specialprint.future.handler;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.local.LocalEvent;
import com.weldevo.specialprint.future.base.OuerLocalHandler;

public class SplashHandler extends OuerLocalHandler {

    public SplashHandler(Context context) {
        super(context);
    }

    @Override
    public void onDispose() {
    }

    /**
     * Runs once the splash delay is over; completing is all SplashActivity waits for.
     */
    @Override
    public void onHandle(LocalEvent evt) throws Exception {
        evt.getFuture().commitComplete(null);
    }
}
