package com.torbeno.android.agm.lib.base.future.download;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.core.AgnettyHandler;

/**
 * Handler of a download future: gets one event per status change and commits what it reports.
 */
public abstract class DownloadHandler extends AgnettyHandler {

    public DownloadHandler(Context context) {
        super(context);
    }

    public abstract void onHandle(DownloadEvent evt) throws Exception;
}
