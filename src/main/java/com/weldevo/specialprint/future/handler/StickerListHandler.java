/*
 * Handles the sticker style list response by saving the decoded list into the StickerStyleCache
 * from the application's cache factory, then completing the future with that same list.
 */
package com.weldevo.specialprint.future.handler;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.http.HttpEvent;
import com.weldevo.specialprint.data.bean.base.StickerStyle;
import com.weldevo.specialprint.data.cache.DataCacheImpl;
import com.weldevo.specialprint.future.base.OuerHttpHandler;
import com.weldevo.specialprint.system.global.OuerApplication;

import java.util.List;

public class StickerListHandler extends OuerHttpHandler
{
	public StickerListHandler(Context context)
	{
		super(context);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onHandle(HttpEvent evt) throws Exception
	{
		List<StickerStyle> datas = (List<StickerStyle>) evt.getData();

		// The cache write comes before commitComplete, so it runs on every successful response
		// before the result is delivered.
		OuerApplication.mCacheFactory.getCache(DataCacheImpl.StickerStyleCache.class).save(datas);

		evt.getFuture().commitComplete(datas);
	}
}
