/*
 * Abstract base that passes the context up to the library download handler and adds nothing else.
 */
package com.weldevo.specialprint.future.base;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.download.DownloadHandler;

/**
 * Base of the app's download handlers.
 */
public abstract class OuerDownloadHandler extends DownloadHandler {

    public OuerDownloadHandler(Context context) {
        super(context);
    }
}
