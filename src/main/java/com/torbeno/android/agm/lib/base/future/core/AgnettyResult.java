package com.torbeno.android.agm.lib.base.future.core;

/**
 * What a listener callback receives: the object the handler committed, plus the progress or the
 * exception for those two callbacks.
 */
public class AgnettyResult {

    private Object mAttach;
    private int mProgress;
    private Exception mException;

    public AgnettyResult(Object attach) {
        mAttach = attach;
    }

    public AgnettyResult(Object attach, int progress) {
        mAttach = attach;
        mProgress = progress;
    }

    public AgnettyResult(Object attach, Exception exception) {
        mAttach = attach;
        mException = exception;
    }

    public Object getAttach() {
        return mAttach;
    }

    public int getProgress() {
        return mProgress;
    }

    public Exception getException() {
        return mException;
    }
}
