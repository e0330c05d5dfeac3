/*
 * Caches the first page of a product's comments, keyed by the request's id, and forwards each page
 * to the future.
 */
package com.weldevo.specialprint.future.handler;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.http.HttpEvent;
import com.weldevo.specialprint.data.bean.base.PageResult;
import com.weldevo.specialprint.data.bean.base.ProductComment;
import com.weldevo.specialprint.data.bean.req.ProductCommentsReq;
import com.weldevo.specialprint.data.cache.DataCacheImpl;
import com.weldevo.specialprint.future.base.OuerFutureData;
import com.weldevo.specialprint.future.base.OuerHttpHandler;
import com.weldevo.specialprint.system.global.OuerApplication;

public class ProductCommentsHandler extends OuerHttpHandler {
	/**
	 * Captured in onEncode; supplies both the page number and the id used as the cache key.
	 */
	private ProductCommentsReq mReq;

	public ProductCommentsHandler(Context context){
		super(context);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onEncode(HttpEvent evt) throws Exception {
		OuerFutureData data=(OuerFutureData) evt.getData();
		mReq=(ProductCommentsReq) data.getReq();
		return super.onEncode(evt);
	}

	@Override
	public void onHandle(HttpEvent evt) throws Exception {
		PageResult<ProductComment> datas=(PageResult<ProductComment>) evt.getData();

		// Each id is a separate cache key; pages after 0 are passed on without saving.
		if(mReq.getPage()==0){
			OuerApplication.mCacheFactory.getCache(DataCacheImpl.ProductCommentsCache.class,mReq.getId()).save(datas);
		}

		evt.getFuture().commitComplete(datas);
	}
}
