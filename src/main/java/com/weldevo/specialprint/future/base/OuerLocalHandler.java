package com.weldevo.specialprint.future.base;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.local.LocalHandler;

/**
 * Base of the app's local handlers (work done in the background without the network).
 */
public abstract class OuerLocalHandler extends LocalHandler {

    public OuerLocalHandler(Context context) {
        super(context);
    }
}
