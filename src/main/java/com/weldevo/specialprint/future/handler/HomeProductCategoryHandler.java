/*
 * Caches the first page of a paged Category response in one cache that takes no key, then
 * completes the future with the page.
 */
package com.weldevo.specialprint.future.handler;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.http.HttpEvent;
import com.weldevo.specialprint.data.bean.base.Category;
import com.weldevo.specialprint.data.bean.base.PageResult;
import com.weldevo.specialprint.data.bean.req.PageReq;
import com.weldevo.specialprint.data.cache.DataCacheImpl;
import com.weldevo.specialprint.future.base.OuerFutureData;
import com.weldevo.specialprint.future.base.OuerHttpHandler;
import com.weldevo.specialprint.system.global.OuerApplication;

public class HomeProductCategoryHandler extends OuerHttpHandler {
	/**
	 * Request saved in onEncode; onHandle dereferences it, so the encode step must run on this
	 * instance before the response arrives.
	 */
	private PageReq mReq;

	public HomeProductCategoryHandler(Context context){
		super(context);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onEncode(HttpEvent evt) throws Exception {
		OuerFutureData data=(OuerFutureData) evt.getData();
		mReq=(PageReq) data.getReq();
		return super.onEncode(evt);
	}

	@Override
	public void onHandle(HttpEvent evt) throws Exception {
		PageResult<Category> datas=(PageResult<Category>) evt.getData();

		// A request for page 0 is saved to the cache; further pages are only forwarded.
		if(mReq.getPage()==0){
			OuerApplication.mCacheFactory.getCache(DataCacheImpl.HomeProductCategoryCache.class).save(datas);
		}

		evt.getFuture().commitComplete(datas);
	}
}
