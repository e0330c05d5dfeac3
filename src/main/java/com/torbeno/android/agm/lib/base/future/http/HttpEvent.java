package com.torbeno.android.agm.lib.base.future.http;

import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.event.AgnettyEvent;

/**
 * Carries the builder's data into onEncode, the request body out of it (String, byte[] or a
 * BaseRequest), the response bytes into onDecode and the decoded result into onHandle.
 */
public class HttpEvent extends AgnettyEvent {

    public HttpEvent(AgnettyFuture future, Object data) {
        super(future, data);
    }
}
