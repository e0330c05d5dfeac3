package com.torbeno.android.agm.lib.base.future.local;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.core.AgnettyHandler;

/**
 * Handler of a local future: does its work in onHandle and commits the result.
 */
public abstract class LocalHandler extends AgnettyHandler {

    public LocalHandler(Context context) {
        super(context);
    }

    public abstract void onHandle(LocalEvent evt) throws Exception;
}
