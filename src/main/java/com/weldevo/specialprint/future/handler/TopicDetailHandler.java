/*
 * Caches a fetched topic under the id it was requested with, then completes the future with the
 * topic. onEncode keeps the IdReq before the request is sent, and onHandle reads its id as the
 * cache key, so the two must run in that order.
 */
package com.weldevo.specialprint.future.handler;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.http.HttpEvent;
import com.weldevo.specialprint.data.bean.base.Topic;
import com.weldevo.specialprint.data.bean.req.IdReq;
import com.weldevo.specialprint.data.cache.DataCacheImpl;
import com.weldevo.specialprint.future.base.OuerFutureData;
import com.weldevo.specialprint.future.base.OuerHttpHandler;
import com.weldevo.specialprint.system.global.OuerApplication;

public class TopicDetailHandler extends OuerHttpHandler
{
	private IdReq	mReq;

	public TopicDetailHandler(Context context)
	{
		super(context);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onEncode(HttpEvent evt) throws Exception
	{
		OuerFutureData futureData = (OuerFutureData) evt.getData();
		mReq = (IdReq) futureData.getReq();
		return super.onEncode(evt);
	}

	@Override
	public void onHandle(HttpEvent evt) throws Exception
	{
		Topic data = (Topic) evt.getData();

		// Keying by the requested id gives each topic its own cache entry.
		OuerApplication.mCacheFactory.getCache(DataCacheImpl.TopicDetailCache.class, mReq.getId()).save(data);

		evt.getFuture().commitComplete(data);
	}
}
