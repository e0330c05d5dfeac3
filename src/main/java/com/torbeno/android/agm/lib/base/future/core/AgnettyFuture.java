/*
 * A unit of background work configured by its builder: start() may report onStart, then schedules
 * either one run after mDelay ms or a fixed-rate series on a pool shared by every future. Each run
 * creates the handler once through its public (Context) constructor, keeps it for later scheduled
 * runs and calls the subclass's run(handler). Exceptions go to the handler's onException, or to
 * commitException when no handler exists. Every commit is posted to the main thread and dropped if
 * the future is cancelled before posting or before the posted runnable executes.
 */
package com.torbeno.android.agm.lib.base.future.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torbeno.android.agm.lib.base.future.core.event.ExceptionEvent;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A unit of background work: its builder sets a handler class, data, delay or schedule and a
 * listener, and execute() runs the handler on a shared pool of background threads. What the
 * handler commits (start, progress, complete, exception) reaches the listener on the main thread.
 * cancel() stops further runs and any delivery not yet made.
 */
public abstract class AgnettyFuture {

    /**
     * Eight core threads shared by all futures; a ScheduledThreadPoolExecutor never grows past its
     * core size, so at most eight runs execute at once and the rest wait in its queue.
     */
    private static final ScheduledThreadPoolExecutor EXECUTOR = new ScheduledThreadPoolExecutor(8, new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "agnetty-" + mCount.incrementAndGet());
            // Daemon threads, named agnetty-1, agnetty-2 and so on, do not hold the VM open when
            // other threads end.
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Message kinds passed from deliver() to the runnable it posts.
     */
    private static final int START           = 1;
    private static final int PROGRESS        = 2;
    private static final int COMPLETE        = 3;
    private static final int EXCEPTION       = 4;
    private static final int NET_UNAVAILABLE = 5;

    protected Context                          mContext;
    protected Class<? extends AgnettyHandler> mHandlerCls;
    protected Object                           mData;
    protected String                           mTag;
    protected int                              mDelay;
    protected AgnettyFutureListener            mListener;

    /**
     * Schedule state read by start() and tick(); fixed-rate executions of one task never overlap,
     * so mRuns is updated by one thread at a time.
     */
    private boolean mScheduled;
    private int     mScheduleStart;
    private int     mScheduleInterval;
    private int     mScheduleMax;
    private int     mRuns;

    private final    Handler            mMainHandler;
    /**
     * cancel() may be called from any thread while pool threads and main-thread runnables read
     * this flag.
     */
    private volatile boolean            mCancelled;
    private volatile ScheduledFuture<?> mTask;
    /**
     * Created on the first run and reused by later scheduled runs.
     */
    private          AgnettyHandler     mHandler;

    protected AgnettyFuture(Context context) {
        mContext = context;
        // Bound to the main looper whatever thread builds the future, so listener callbacks run on
        // the main thread.
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Runs the handler startTime ms from now, then every intervalTime ms, maxTime times in all;
     * each run's commits reach the listener.
     */
    protected void setSchedule(int startTime, int intervalTime, int maxTime) {
        // Must be set before start(), which reads these fields; e.g. (0, 1000, 3) runs at 0, 1000
        // and 2000 ms, then stops and disposes the handler.
        mScheduled = true;
        mScheduleStart = startTime;
        mScheduleInterval = intervalTime;
        mScheduleMax = maxTime;
    }

    /** The work of one run, on a background thread; handler is null when no class was set. */
    protected abstract void run(AgnettyHandler handler) throws Exception;

    /** Whether execute() itself reports onStart; a future whose handler commits its own start says no. */
    protected boolean isAutoStart() {
        return true;
    }

    protected AgnettyFuture start() {
        if (isAutoStart()) {
            // Posted before the task is scheduled, so onStart is queued ahead of anything the run
            // commits.
            commitStart(null);
        }
        if (mScheduled) {
            // The interval must be above zero or scheduleAtFixedRate throws; a run longer than the
            // interval delays the next one rather than overlapping it.
            mTask = EXECUTOR.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    tick();
                }
            }, mScheduleStart, mScheduleInterval, TimeUnit.MILLISECONDS);
        } else {
            // One-shot path: waits mDelay ms (0 unless set), and disposes the handler even when
            // the run stopped early.
            mTask = EXECUTOR.schedule(new Runnable() {
                @Override
                public void run() {
                    runOnce();
                    dispose();
                }
            }, mDelay, TimeUnit.MILLISECONDS);
        }
        return this;
    }

    private void tick() {
        // stop() only prevents later executions, so this guards a tick that still fires; with
        // maxTime 0 the first tick stops without running or disposing.
        if (mCancelled || mRuns >= mScheduleMax) {
            stop();
            return;
        }
        mRuns++;
        runOnce();
        if (mRuns >= mScheduleMax) {
            stop();
            dispose();
        }
    }

    private void runOnce() {
        if (mCancelled) {
            return;
        }
        try {
            if (mHandler == null && mHandlerCls != null) {
                // A missing public (Context) constructor throws here with mHandler still null, so
                // the failure reaches the listener through commitException.
                mHandler = mHandlerCls.getConstructor(Context.class).newInstance(mContext);
            }
            run(mHandler);
        } catch (Exception e) {
            if (mHandler != null) {
                mHandler.onException(new ExceptionEvent(this, e));
            } else {
                commitException(null, e);
            }
        }
    }

    private void dispose() {
        if (mHandler != null) {
            mHandler.onDispose();
        }
    }

    private void stop() {
        ScheduledFuture<?> task = mTask;
        if (task != null) {
            // cancel(false) does not interrupt a run in progress; it finishes, and deliver() drops
            // its commits.
            task.cancel(false);
        }
    }

    public void cancel() {
        mCancelled = true;
        stop();
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    /** The tag given to the builder, else the handler's class name. */
    public String getName() {
        if (mTag != null) {
            return mTag;
        }
        // Falls back to the future's own class name when no handler class is set.
        return mHandlerCls != null ? mHandlerCls.getSimpleName() : getClass().getSimpleName();
    }

    public void commitStart(Object attach) {
        deliver(START, new AgnettyResult(attach));
    }

    public void commitProgress(Object attach, int progress) {
        deliver(PROGRESS, new AgnettyResult(attach, progress));
    }

    public void commitComplete(Object attach) {
        deliver(COMPLETE, new AgnettyResult(attach));
    }

    public void commitException(Object attach, Exception exception) {
        deliver(EXCEPTION, new AgnettyResult(attach, exception));
    }

    protected void commitNetUnavaiable() {
        deliver(NET_UNAVAILABLE, new AgnettyResult(null));
    }

    private void deliver(final int type, final AgnettyResult result) {
        final AgnettyFutureListener listener = mListener;
        // Skips posting once cancelled; the check inside the runnable also drops a commit posted
        // before cancel() but not yet run.
        if (listener == null || mCancelled) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCancelled) {
                    return;
                }
                switch (type) {
                case START:
                    listener.onStart(result);
                    break;
                case PROGRESS:
                    listener.onProgress(result);
                    break;
                case COMPLETE:
                    listener.onComplete(result);
                    break;
                case EXCEPTION:
                    listener.onException(result);
                    break;
                case NET_UNAVAILABLE:
                    listener.onNetUnavaiable(result);
                    break;
                default:
                    break;
                }
            }
        });
    }
}
