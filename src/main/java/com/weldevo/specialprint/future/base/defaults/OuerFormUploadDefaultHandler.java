/*
 * Reuses OuerHttpHandler's encode and decode, so by the time onHandle runs the event holds the
 * reply's data already parsed into the response type, or null when no type was given.
 */
package com.weldevo.specialprint.future.base.defaults;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.http.HttpEvent;
import com.weldevo.specialprint.future.base.OuerHttpHandler;

public class OuerFormUploadDefaultHandler extends OuerHttpHandler {

	public OuerFormUploadDefaultHandler(Context context) {
		super(context);
	}

	@Override
	public void onHandle(HttpEvent evt) throws Exception {
		// Passes the decoded upload reply to the future unchanged.
		evt.getFuture().commitComplete(evt.getData());
	}

}
