package com.torbeno.android.agm.lib.base.future.download;

import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.event.AgnettyEvent;

/**
 * One step of a download: status 1 start, 2 progress (data = Integer percent), 3 complete
 * (data = the file path).
 */
public class DownloadEvent extends AgnettyEvent {

    public static final int STATUS_START    = 1;
    public static final int STATUS_PROGRESS = 2;
    public static final int STATUS_COMPLETE = 3;

    private int mStatus;

    public DownloadEvent(AgnettyFuture future, int status, Object data) {
        super(future, data);
        mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }
}
