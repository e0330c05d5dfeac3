package com.weldevo.specialprint.future.base.defaults;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.local.LocalEvent;
import com.weldevo.specialprint.future.base.OuerLocalHandler;

public class OuerLocalDefaultHandler extends OuerLocalHandler {

	public OuerLocalDefaultHandler(Context context) {
		super(context);
	}

	@Override
	public void onDispose() {
	}

	/**
	 * Does no work: completes with the future's data, so a delay or schedule just reaches
	 * onComplete once per run.
	 */
	@Override
	public void onHandle(LocalEvent evt) throws Exception {
		evt.getFuture().commitComplete(evt.getData());
	}

}
