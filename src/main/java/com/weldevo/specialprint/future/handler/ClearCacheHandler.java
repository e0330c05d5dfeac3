/*
 * Local task that empties Fresco's image pipeline caches and then completes its future with no
 * result; onDispose has nothing to release.
 */
package com.weldevo.specialprint.future.handler;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.torbeno.android.agm.lib.base.future.local.LocalEvent;
import com.weldevo.specialprint.future.base.OuerLocalHandler;

public class ClearCacheHandler extends OuerLocalHandler {

    public ClearCacheHandler(Context context) {
        super(context);
    }

    @Override
    public void onDispose() {
    }

    /**
     * Clears the image cache (memory and disk) that UtilImage's Fresco keeps.
     */
    @Override
    public void onHandle(LocalEvent evt) throws Exception {
        Fresco.getImagePipeline().clearCaches();
        // Reached only after clearCaches returns; if that throws, the exception leaves onHandle
        // and nothing is committed here.
        evt.getFuture().commitComplete(null);
    }
}
