package com.weldevo.specialprint.hybrid.bean;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.http.HttpEvent;
import com.torbeno.android.agm.lib.base.future.http.HttpHandler;

/**
 * Handler of a web page's HTTP call: the page's data goes out as it is, and the response body
 * comes back to the page as a string.
 */
public class RequestHandler extends HttpHandler {

    public RequestHandler(Context context) {
        super(context);
    }

    @Override
    public boolean onDecode(HttpEvent evt) throws Exception {
        byte[] body = (byte[]) evt.getData();
        evt.setData(body == null ? null : new String(body, "UTF-8"));
        return false;
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        evt.getFuture().commitComplete(evt.getData());
    }
}
