package com.torbeno.android.agm.lib.base.future.core;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.core.event.ExceptionEvent;

/**
 * Work of a future, run on a background thread. A future creates its handler through the
 * handler's (Context) constructor; each kind of future has its own onHandle(event).
 */
public abstract class AgnettyHandler {

    protected Context mContext;

    public AgnettyHandler(Context context) {
        mContext = context;
    }

    /** Anything thrown while the future runs comes here; the default passes it to the listener. */
    public void onException(ExceptionEvent evt) {
        evt.getFuture().commitException(null, evt.getException());
    }

    /** Called once when the future has finished running the handler. */
    public void onDispose() {
    }
}
