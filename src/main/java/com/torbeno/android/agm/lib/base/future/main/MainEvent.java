package com.torbeno.android.agm.lib.base.future.main;

import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.event.AgnettyEvent;

/**
 * Carries a future's data to a handler that works on the main thread.
 */
public class MainEvent extends AgnettyEvent {

    public MainEvent(AgnettyFuture future, Object data) {
        super(future, data);
    }
}
