/*
 * Caches the first page of a paged Product list, keyed by the request's id, and forwards every
 * page to the future.
 */
package com.weldevo.specialprint.future.handler;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.http.HttpEvent;
import com.weldevo.specialprint.data.bean.base.PageResult;
import com.weldevo.specialprint.data.bean.base.Product;
import com.weldevo.specialprint.data.bean.req.ProductListReq;
import com.weldevo.specialprint.data.cache.DataCacheImpl;
import com.weldevo.specialprint.future.base.OuerFutureData;
import com.weldevo.specialprint.future.base.OuerHttpHandler;
import com.weldevo.specialprint.system.global.OuerApplication;

public class ProductListHandler extends OuerHttpHandler {
	/**
	 * List request captured in onEncode; onHandle reads its page and id.
	 */
	private ProductListReq mReq;

	public ProductListHandler(Context context){
		super(context);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onEncode(HttpEvent evt) throws Exception {
		OuerFutureData data=(OuerFutureData) evt.getData();
		mReq=(ProductListReq) data.getReq();
		return super.onEncode(evt);
	}

	@Override
	public void onHandle(HttpEvent evt) throws Exception {
		PageResult<Product> datas=(PageResult<Product>) evt.getData();

		// Page 0 for a given id is stored; later pages are only forwarded, so the cache keeps the
		// list's opening page.
		if(mReq.getPage()==0){
			OuerApplication.mCacheFactory.getCache(DataCacheImpl.ProductListCache.class,mReq.getId()).save(datas);
		}

		evt.getFuture().commitComplete(datas);
	}
}
