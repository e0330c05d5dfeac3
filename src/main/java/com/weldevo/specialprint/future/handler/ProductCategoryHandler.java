/*
 * Saves the full Category list from the response into its cache, with no key and no paging, then
 * completes the future with it.
 */
package com.weldevo.specialprint.future.handler;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.http.HttpEvent;
import com.weldevo.specialprint.data.bean.base.Category;
import com.weldevo.specialprint.data.cache.DataCacheImpl;
import com.weldevo.specialprint.future.base.OuerHttpHandler;
import com.weldevo.specialprint.system.global.OuerApplication;

import java.util.List;

public class ProductCategoryHandler extends OuerHttpHandler {

	public ProductCategoryHandler(Context context){
		super(context);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onHandle(HttpEvent evt) throws Exception {
		List<Category> datas=(List<Category>) evt.getData();

		// Every response is saved, unlike the paged handlers that store only page 0.
		OuerApplication.mCacheFactory.getCache(DataCacheImpl.ProductCategoryCache.class).save(datas);

		evt.getFuture().commitComplete(datas);
	}
}
