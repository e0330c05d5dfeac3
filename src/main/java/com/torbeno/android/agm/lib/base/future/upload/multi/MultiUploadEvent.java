package com.torbeno.android.agm.lib.base.future.upload.multi;

import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.event.AgnettyEvent;

/**
 * One step of a multi-part upload: status 1 start, 2 progress (data = Integer percent), 3 complete.
 */
public class MultiUploadEvent extends AgnettyEvent {

    private int mStatus;

    public MultiUploadEvent(AgnettyFuture future, int status, Object data) {
        super(future, data);
        mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }
}
