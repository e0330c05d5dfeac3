/*
 * Narrows AgnettyHandler to multi-part uploads: every subclass must implement onHandle for a
 * MultiUploadEvent, which may throw, and hands its Context to the base class.
 */
package com.weldevo.specialprint.future.base;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.core.AgnettyHandler;
import com.torbeno.android.agm.lib.base.future.upload.multi.MultiUploadEvent;

/**
 * Base of the app's multi-part upload handlers.
 */
public abstract class OuerMultiUploadHandler extends AgnettyHandler {

    public OuerMultiUploadHandler(Context context) {
        super(context);
    }

    public abstract void onHandle(MultiUploadEvent evt) throws Exception;
}
