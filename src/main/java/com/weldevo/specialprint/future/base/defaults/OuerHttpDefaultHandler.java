/*
 * Default HTTP handler that completes the future with the decoded event data unchanged, doing no
 * caching and sending no broadcast.
 */
package com.weldevo.specialprint.future.base.defaults;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.http.HttpEvent;
import com.weldevo.specialprint.future.base.OuerHttpHandler;

public class OuerHttpDefaultHandler extends OuerHttpHandler {

	public OuerHttpDefaultHandler(Context context) {
		super(context);
	}

	@Override
	public void onHandle(HttpEvent evt) throws Exception {
		evt.getFuture().commitComplete(evt.getData());
	}

}
