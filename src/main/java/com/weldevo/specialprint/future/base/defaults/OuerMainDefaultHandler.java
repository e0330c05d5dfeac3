/*
 * Default main-event handler whose disposal and handling both do nothing, so it never commits a
 * start, progress, result or exception to the future.
 */
package com.weldevo.specialprint.future.base.defaults;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.main.MainEvent;
import com.weldevo.specialprint.future.base.OuerMainHandler;

public class OuerMainDefaultHandler extends OuerMainHandler {

	public OuerMainDefaultHandler(Context context) {
		super(context);
	}

	@Override
	public void onDispose() {
	}

	@Override
	public void onHandle(MainEvent evt) throws Exception {
	}

}
