/*
 * Handles a paged product-collection response by caching only the first page per user before
 * completing with the page result. onEncode captures the request so that onHandle can read its
 * page number.
 */
package com.weldevo.specialprint.future.handler;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.http.HttpEvent;
import com.weldevo.specialprint.data.bean.base.PageResult;
import com.weldevo.specialprint.data.bean.base.Product;
import com.weldevo.specialprint.data.bean.req.PageReq;
import com.weldevo.specialprint.data.cache.DataCacheImpl;
import com.weldevo.specialprint.future.base.OuerFutureData;
import com.weldevo.specialprint.future.base.OuerHttpHandler;
import com.weldevo.specialprint.system.global.OuerApplication;

public class CollectionProductHandler extends OuerHttpHandler{

    /**
     * Set in onEncode from the outgoing OuerFutureData; onHandle reads it, so it relies on
     * onEncode having run first on this same instance.
     */
    private PageReq mReq;

    public CollectionProductHandler(Context context) {
        super(context);
    }

    @Override
    public boolean onEncode(HttpEvent evt) throws Exception {
        OuerFutureData futureData = (OuerFutureData) evt.getData();
        mReq = (PageReq) futureData.getReq();
        return super.onEncode(evt);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        PageResult<Product> result = (PageResult<Product>) evt.getData();
        // Only page 0 is cached. A page-0 response replaces the cached entry, while page 1 or any
        // later page is passed through uncached.
        if (mReq.getPage() == 0) {
            OuerApplication.mCacheFactory.getCache(DataCacheImpl.CollectionProductCache.class, OuerApplication.mUser.getUserId()).save(result);
        }
        evt.getFuture().commitComplete(result);
    }
}
