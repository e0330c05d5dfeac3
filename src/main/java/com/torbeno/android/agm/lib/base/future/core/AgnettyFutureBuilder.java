package com.torbeno.android.agm.lib.base.future.core;

/**
 * The setters every future's builder has, and execute(). F is the future built, B the builder
 * itself, so each setter returns the builder's own type and its own setters chain after them.
 */
public abstract class AgnettyFutureBuilder<F extends AgnettyFuture, B extends AgnettyFutureBuilder<F, B>> {

    protected final F mFuture;

    protected AgnettyFutureBuilder(F future) {
        mFuture = future;
    }

    public B setTag(String tag) {
        mFuture.mTag = tag;
        return self();
    }

    public B setHandler(Class<? extends AgnettyHandler> handler) {
        mFuture.mHandlerCls = handler;
        return self();
    }

    public B setData(Object data) {
        mFuture.mData = data;
        return self();
    }

    public B setDelay(int delay) {
        mFuture.mDelay = delay;
        return self();
    }

    public B setListener(AgnettyFutureListener listener) {
        mFuture.mListener = listener;
        return self();
    }

    public AgnettyFuture execute() {
        return mFuture.start();
    }

    @SuppressWarnings("unchecked")
    protected B self() {
        return (B) this;
    }
}
