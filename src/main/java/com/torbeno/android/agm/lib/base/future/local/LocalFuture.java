package com.torbeno.android.agm.lib.base.future.local;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFutureBuilder;
import com.torbeno.android.agm.lib.base.future.core.AgnettyHandler;

/**
 * Runs a local handler in the background, once after the delay or on a schedule.
 */
public class LocalFuture extends AgnettyFuture {

    protected LocalFuture(Context context) {
        super(context);
    }

    @Override
    protected void run(AgnettyHandler handler) throws Exception {
        ((LocalHandler) handler).onHandle(new LocalEvent(this, mData));
    }

    public static class Builder extends AgnettyFutureBuilder<LocalFuture, Builder> {

        public Builder(Context context) {
            super(new LocalFuture(context));
        }

        /** First run after startTime ms, then one every intervalTime ms, maxTime runs in all. */
        public Builder setSchedule(int startTime, int intervalTime, int maxTime) {
            mFuture.setSchedule(startTime, intervalTime, maxTime);
            return this;
        }
    }
}
