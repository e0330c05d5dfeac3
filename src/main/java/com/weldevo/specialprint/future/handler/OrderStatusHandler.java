/*
 * When an order status change returns, broadcasts an order-status update and completes the future
 * with the untouched response.
 */
package com.weldevo.specialprint.future.handler;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.http.HttpEvent;
import com.weldevo.specialprint.future.base.OuerHttpHandler;
import com.weldevo.specialprint.system.global.OuerDispatcher;

public class OrderStatusHandler extends OuerHttpHandler {

	public OrderStatusHandler(Context context){
		super(context);
	}

	@Override
	public void onHandle(HttpEvent evt) throws Exception {
		// No data is read or cached; the broadcast is the only side effect.
		OuerDispatcher.sendOrderStatusUpdateBroadcast(mContext);

		evt.getFuture().commitComplete(evt.getData());
	}
}
