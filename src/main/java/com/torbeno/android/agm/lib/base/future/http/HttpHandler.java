package com.torbeno.android.agm.lib.base.future.http;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.core.AgnettyHandler;

/**
 * Handler of an HTTP future: onEncode turns the builder's data into the request body, onDecode
 * turns the response bytes into the result, onHandle commits it. onEncode or onDecode returning
 * true ends the future there (the handler has already committed what the listener gets).
 */
public abstract class HttpHandler extends AgnettyHandler {

    public HttpHandler(Context context) {
        super(context);
    }

    public boolean onEncode(HttpEvent evt) throws Exception {
        return false;
    }

    public boolean onDecode(HttpEvent evt) throws Exception {
        return false;
    }

    public abstract void onHandle(HttpEvent evt) throws Exception;
}
