/*
 * Future listener that keeps the base handling and also shows a toast when the network is
 * unavailable, using the context given at construction.
 */
package com.weldevo.specialprint.future.base;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.core.AgnettyFutureListener;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.utils.UtilOuer;

public class OuerFutureListener extends AgnettyFutureListener {

	public OuerFutureListener(Context context) {
		// mContext is inherited from the base listener, and the toast below needs it set.
		mContext = context;
	}

	@Override
	public void onNetUnavaiable(AgnettyResult result) {
		// Base handling runs first, then the toast is shown.
		super.onNetUnavaiable(result);
		UtilOuer.toast(mContext, R.string.res_string_network_unavaiable);
	}
	
}
