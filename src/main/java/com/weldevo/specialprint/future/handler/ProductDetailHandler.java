/*
 * Stores each returned Product in a cache keyed by the requested id and completes the future with
 * it.
 */
package com.weldevo.specialprint.future.handler;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.http.HttpEvent;
import com.weldevo.specialprint.data.bean.base.Product;
import com.weldevo.specialprint.data.bean.req.IdReq;
import com.weldevo.specialprint.data.cache.DataCacheImpl;
import com.weldevo.specialprint.future.base.OuerFutureData;
import com.weldevo.specialprint.future.base.OuerHttpHandler;
import com.weldevo.specialprint.system.global.OuerApplication;

public class ProductDetailHandler extends OuerHttpHandler {
	/**
	 * Set in onEncode; its id is needed in onHandle, so encoding must precede the response on this
	 * instance.
	 */
	private IdReq mReq;

	public ProductDetailHandler(Context context){
		super(context);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onEncode(HttpEvent evt) throws Exception {
		OuerFutureData data=(OuerFutureData) evt.getData();
		mReq=(IdReq) data.getReq();
		return super.onEncode(evt);
	}

	@Override
	public void onHandle(HttpEvent evt) throws Exception {
		Product data=(Product) evt.getData();

		// Unlike the paged handlers, every detail response is saved, with no page check.
		OuerApplication.mCacheFactory.getCache(DataCacheImpl.ProductDetailCache.class,mReq.getId()).save(data);

		evt.getFuture().commitComplete(data);
	}
}
