/*
 * Passes a page of work summaries through, caching it only when it is the first page. The cache
 * entry is keyed by the request's bought flag turned into a string, so bought and unbought lists
 * are kept apart. The request comes from onEncode, which must run before onHandle.
 */
package com.weldevo.specialprint.future.handler;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.http.HttpEvent;
import com.weldevo.specialprint.data.bean.base.PageResult;
import com.weldevo.specialprint.data.bean.base.SimpleWork;
import com.weldevo.specialprint.data.bean.req.WorkListReq;
import com.weldevo.specialprint.data.cache.DataCacheImpl;
import com.weldevo.specialprint.future.base.OuerFutureData;
import com.weldevo.specialprint.future.base.OuerHttpHandler;
import com.weldevo.specialprint.system.global.OuerApplication;

public class WorkListHandler extends OuerHttpHandler
{
	private WorkListReq	mReq;

	public WorkListHandler(Context context)
	{
		super(context);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onEncode(HttpEvent evt) throws Exception
	{
		OuerFutureData futureData = (OuerFutureData) evt.getData();
		mReq = (WorkListReq) futureData.getReq();
		return super.onEncode(evt);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onHandle(HttpEvent evt) throws Exception
	{
		PageResult<SimpleWork> data = (PageResult<SimpleWork>) evt.getData();
		// Only page 0 is saved, so loading later pages never overwrites the cached first page.
		if(mReq.getPage() == 0){
			OuerApplication.mCacheFactory.getCache(DataCacheImpl.WorkListCache.class, String.valueOf(mReq.isBought()))
					.save(data);
		}
			

		evt.getFuture().commitComplete(data);
	}
}
