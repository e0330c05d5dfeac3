/*
 * Narrows AgnettyHandler to main events: every subclass must implement onHandle for a MainEvent,
 * which may throw, and hands its Context to the base class.
 */
package com.weldevo.specialprint.future.base;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.core.AgnettyHandler;
import com.torbeno.android.agm.lib.base.future.main.MainEvent;

/**
 * Base of the app's main-thread handlers.
 */
public abstract class OuerMainHandler extends AgnettyHandler {

    public OuerMainHandler(Context context) {
        super(context);
    }

    public abstract void onHandle(MainEvent evt) throws Exception;
}
