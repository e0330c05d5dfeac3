package com.torbeno.android.agm.lib.base.future.local;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFutureListener;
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

    public static class Builder {

        private final LocalFuture mFuture;

        public Builder(Context context) {
            mFuture = new LocalFuture(context);
        }

        public Builder setHandler(Class<? extends AgnettyHandler> handler) {
            mFuture.mHandlerCls = handler;
            return this;
        }

        public Builder setData(Object data) {
            mFuture.mData = data;
            return this;
        }

        public Builder setDelay(int delay) {
            mFuture.mDelay = delay;
            return this;
        }

        /** First run after startTime ms, then one every intervalTime ms, maxTime runs in all. */
        public Builder setSchedule(int startTime, int intervalTime, int maxTime) {
            mFuture.setSchedule(startTime, intervalTime, maxTime);
            return this;
        }

        public Builder setListener(AgnettyFutureListener listener) {
            mFuture.mListener = listener;
            return this;
        }

        public AgnettyFuture execute() {
            return mFuture.start();
        }
    }
}
