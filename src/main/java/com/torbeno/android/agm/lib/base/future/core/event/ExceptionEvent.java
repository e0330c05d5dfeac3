/*
 * Event given to AgnettyHandler.onException, carrying the future whose run threw and the
 * exception, with no data.
 */
package com.torbeno.android.agm.lib.base.future.core.event;

import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;

public class ExceptionEvent extends AgnettyEvent {

    private Exception mException;

    public ExceptionEvent(AgnettyFuture future, Exception exception) {
        super(future, null);
        mException = exception;
    }

    public Exception getException() {
        return mException;
    }
}
