package com.torbeno.android.agm.lib.base.future.core.event;

import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;

/**
 * Base of the events handed to a handler: the running future and the data being worked on.
 */
public class AgnettyEvent {

    private AgnettyFuture mFuture;
    private Object mData;

    public AgnettyEvent(AgnettyFuture future, Object data) {
        mFuture = future;
        mData = data;
    }

    public AgnettyFuture getFuture() {
        return mFuture;
    }

    public Object getData() {
        return mData;
    }

    public void setData(Object data) {
        mData = data;
    }
}
