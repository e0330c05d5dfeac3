package com.torbeno.android.agm.lib.base.future.core;

import android.content.Context;

/**
 * Callbacks of a future, all run on the main thread. The defaults do nothing.
 */
public class AgnettyFutureListener {

    protected Context mContext;

    public AgnettyFutureListener() {
    }

    public AgnettyFutureListener(Context context) {
        mContext = context;
    }

    public void onStart(AgnettyResult result) {
    }

    public void onProgress(AgnettyResult result) {
    }

    public void onComplete(AgnettyResult result) {
    }

    public void onException(AgnettyResult result) {
    }

    /** Called instead of running a network future when no network is connected. */
    public void onNetUnavaiable(AgnettyResult result) {
    }
}
