package com.torbeno.android.agm.lib.base.future.local;

import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.event.AgnettyEvent;

/**
 * Carries the builder's data to a local handler.
 */
public class LocalEvent extends AgnettyEvent {

    public LocalEvent(AgnettyFuture future, Object data) {
        super(future, data);
    }
}
