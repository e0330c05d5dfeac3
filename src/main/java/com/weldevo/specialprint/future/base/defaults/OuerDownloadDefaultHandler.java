/*
 * Default download handler that maps event status codes onto future callbacks: 1 commits start, 2
 * commits progress and 3 commits completion with no result; any other status is ignored.
 */
package com.weldevo.specialprint.future.base.defaults;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.download.DownloadEvent;
import com.weldevo.specialprint.future.base.OuerDownloadHandler;

public class OuerDownloadDefaultHandler extends OuerDownloadHandler {

	public OuerDownloadDefaultHandler(Context context) {
		super(context);
	}

	@Override
	public void onDispose() {
	}

	@Override
	public void onHandle(DownloadEvent evt) throws Exception {
		switch (evt.getStatus()) {
		case 1: // start
			evt.getFuture().commitStart(null);
			break;
		case 2: // progress
			// Event data must hold an Integer for this status, or the cast throws out of onHandle.
			evt.getFuture().commitProgress(null, ((Integer)evt.getData()));
			break;
		case 3: // complete
			evt.getFuture().commitComplete(null);
		default:
			break;
		}
	}

}
